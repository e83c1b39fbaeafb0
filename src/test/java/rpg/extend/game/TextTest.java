/*
 * Opens the help page from menu item 4 and the info page from item 5, paging with DOWN and UP and
 * reading the private textMeta and textOffset fields.
 */
package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Help and info page within their text; the right soft key returns to the menu. */
public class TextTest {

    @Test
    public void pagesStopAtBothEnds() {
        Phone phone = new Phone();
        phone.toMenu();
        phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE);
        assertEquals(9, phone.scene());

        int[] meta = (int[]) Phone.get(phone.canvas.screen, "textMeta");
        // The last page's offset rounds meta[0] - 1 down to a multiple of meta[1]: 25 and 10 would
        // give 24 / 10 = 2, times 10 = 20.
        int lastPage = (meta[0] - 1) / meta[1] * meta[1];
        assertTrue(lastPage > 0);
        // The extra DOWNs and UPs stop at the ends instead of wrapping.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(lastPage, Phone.get(phone.canvas.screen, "textOffset"));
        phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        assertEquals(0, Phone.get(phone.canvas.screen, "textOffset"));

        phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.FIRE);
        assertEquals(10, phone.scene());
        assertTrue(meta[0] < meta[1]);
        phone.press(Phone.DOWN);
        assertEquals(0, Phone.get(phone.canvas.screen, "textOffset"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, phone.scene());
    }
}
