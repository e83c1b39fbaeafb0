/*
 * Saves a game started with the values 3 and 9 into slot 1, zeroes the live values, then loads
 * them back through the read list.
 */
package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rpg.extend.gameUtils.GameUtils;

/** The read list moves and wraps, loads a used slot and ignores an empty one. */
public class LoadTest {

    @Test
    public void usedSlotLoadsBackItsData() {
        Phone phone = new Phone();
        phone.toValueEditor();
        // Digits 3 and 9 fill the editor's first two rows, the right soft key starts the game, and
        // 50 frames run its progress bar into the play.
        phone.press(51, Phone.LEFT_SOFT, 57, Phone.RIGHT_SOFT);
        phone.frames(50);
        phone.press(Phone.DOWN, Phone.FIRE, Phone.LEFT_SOFT, Phone.RIGHT_SOFT);
        assertTrue(GameUtils.slotUsed[1]);
        assertEquals(3, GameUtils.slotMap[1]);
        assertEquals(9, GameUtils.slotNumber[1]);

        // Zeroing values[0] means the later check can only pass through the load.
        GameData.getInstance().getValues()[0] = 0;
        phone.press(Phone.RIGHT, Phone.FIRE);
        assertEquals(19, phone.scene());
        // From slot 1, the slot the save chose, UP goes to 0 and then wraps to 2.
        phone.press(Phone.UP, Phone.UP);
        assertEquals(2, phone.canvas.screen.getSelectedIndex());
        phone.press(Phone.DOWN, Phone.LEFT_SOFT);
        assertEquals(19, phone.scene());

        phone.press(Phone.DOWN, Phone.LEFT_SOFT);
        assertEquals(4, phone.scene());
        assertEquals(3, GameData.getInstance().getValues()[0]);
        phone.frames(50);
        assertNotNull(phone.canvas.play);
    }
}
