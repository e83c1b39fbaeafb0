/*
 * Walks the menu's last item, reached by LEFT wrapping the cursor from 0 to 6, into the exit
 * screen twice and reads the canvas's private running flag by reflection.
 */
package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rpg.basic.util.Util;

/** The exit screen returns to the menu or goes on to the promo page, which exits. */
public class ExitTest {

    @Test
    public void exitGoesThroughThePromoPage() {
        Phone phone = new Phone();
        phone.toMenu();
        phone.press(Phone.LEFT, Phone.FIRE);
        assertEquals(13, phone.scene());
        assertEquals(-1, Util.music);

        // The right soft key backs out to scene 3 without ending the game.
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, phone.scene());

        // The left soft key goes on to scene 28, where running stays true until that page's right
        // soft key.
        phone.press(Phone.FIRE, Phone.LEFT_SOFT);
        assertEquals(28, phone.scene());
        phone.frame();
        assertTrue(phone.shows(0x503070, 20, 100, 200, 20));
        assertTrue((Boolean) Phone.get(phone.canvas, "running"));

        phone.press(Phone.RIGHT_SOFT);
        assertFalse((Boolean) Phone.get(phone.canvas, "running"));
    }
}
