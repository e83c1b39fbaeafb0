/*
 * Plays a fresh game from the menu into a save, the defeat prompt, the read list, a reload and the
 * ending, checking each scene reached.
 */
package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rpg.extend.gameUtils.GameUtils;

/** The play saves into the chosen slot, loses into the defeat prompt and clears into the ending. */
public class PlayTest {

    @Test
    public void playSavesLosesAndClears() {
        Phone phone = new Phone();
        phone.toMenu();
        phone.press(Phone.FIRE);
        phone.frames(50);

        // Two DOWNs move the slot choice from 0 to 2 before FIRE saves.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue(GameUtils.slotUsed[2]);
        assertFalse(GameUtils.slotUsed[0]);

        phone.press(Phone.LEFT_SOFT);
        assertEquals(7, phone.scene());
        phone.press(Phone.LEFT_SOFT);
        assertEquals(19, phone.scene());

        phone.press(Phone.LEFT_SOFT);
        phone.frames(50);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(20, phone.scene());
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(20, phone.scene());
        // The right soft key leaves the ending only once endingStep is past 0, so frames run until
        // then, at most 2000 of them.
        for (int i = 0; (i < 2000) && ((Integer) Phone.get(phone.canvas.screen, "endingStep") == 0); i++) {
            phone.frame();
        }
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, phone.scene());
    }
}
