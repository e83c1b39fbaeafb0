package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** LEFT and RIGHT move through seven items, wrapping, the pressed side lit; FIRE or the left soft key runs the item. */
public class MenuTest {

    @Test
    public void arrowsWrapAndLightAndBothKeysRunTheItem() {
        Phone phone = new Phone();
        phone.toMenu();

        phone.press(Phone.LEFT);
        assertEquals(6, Phone.get(phone.canvas.screen, "cursor"));
        assertTrue(phone.shows(0xFFE060, 58, 246, 12, 16));
        assertTrue(phone.shows(0xA0A0A0, 170, 246, 12, 16));

        phone.press(Phone.RIGHT, Phone.RIGHT);
        assertEquals(1, Phone.get(phone.canvas.screen, "cursor"));
        phone.press(Phone.FIRE);
        assertEquals(19, phone.scene());

        phone.press(Phone.RIGHT_SOFT, Phone.LEFT_SOFT);
        assertEquals(19, phone.scene());
    }
}
