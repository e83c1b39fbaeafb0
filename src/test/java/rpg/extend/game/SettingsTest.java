/*
 * Opens the settings from menu item 3 three times, changing the marked choice with RIGHT or LEFT
 * and leaving by either soft key.
 */
package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rpg.basic.util.Util;

/** The left soft key applies the marked choice, the right soft key leaves without it. */
public class SettingsTest {

    @Test
    public void onlyTheLeftSoftKeyAppliesTheChoice() {
        Phone phone = new Phone();
        phone.toMenu();
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        assertEquals(12, phone.scene());

        phone.press(Phone.RIGHT, Phone.RIGHT_SOFT);
        assertEquals(3, phone.scene());
        assertTrue(Util.isSoundOn());

        // FIRE reopens the settings from the same menu item; RIGHT marks sound off, and applying
        // it stops the music.
        phone.press(Phone.FIRE, Phone.RIGHT, Phone.LEFT_SOFT);
        assertEquals(3, phone.scene());
        assertFalse(Util.isSoundOn());
        assertEquals(-1, Util.music);

        // LEFT marks sound on again, and applying it restarts music 0.
        phone.press(Phone.FIRE, Phone.LEFT, Phone.LEFT_SOFT);
        assertTrue(Util.isSoundOn());
        assertEquals(0, Util.music);
    }
}
