/*
 * Each test builds its own Phone and asserts a low-level behaviour directly: flags read back
 * through KeyInput, the scene after a typed sequence, editor values, and pixels of sprite frames
 * drawn onto a black screen.
 */
package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import module.ekernel.sptset.midp2image.SpriteSet;

/** The rules the screens rest on: key flags, the cheat code, digit entry, mirrored and alpha frames. */
public class RulesTest {

    @Test
    public void keysGiveTheFlagsTheScreensRead() {
        Phone phone = new Phone();
        int[] codes = { -6, -7, 42, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 35 };
        // The digits 2, 4, 5, 6 and 8 give the same flags as UP, LEFT, FIRE, RIGHT and DOWN, and
        // '#' (35) gives none.
        int[] flags = { 262144, 524288, 256, 512, 1024, 4, 4096, 1, 16, 2, 32768, 8, 131072, 0 };
        for (int i = 0; i < codes.length; i++) {
            phone.canvas.keyPressed(codes[i]);
            assertEquals(flags[i], Phone.key());
        }
        int[] actions = { Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.FIRE };
        for (int i = 0; i < actions.length; i++) {
            // Game-action key codes map to the bits in the order LEFT 1, RIGHT 2, UP 4, DOWN 8,
            // FIRE 16.
            phone.canvas.keyPressed(phone.canvas.getKeyCode(actions[i]));
            assertEquals(1 << i, Phone.key());
        }
    }

    @Test
    public void aWrongCheatTryBlocksUntilStarClearsIt() {
        Phone phone = new Phone();
        phone.toMusicPrompt();
        phone.press(Phone.UP, Phone.DOWN, Phone.DOWN, Phone.UP, Phone.LEFT, Phone.LEFT, Phone.RIGHT, Phone.RIGHT);
        phone.press(Phone.DOWN, Phone.DOWN, Phone.UP, Phone.UP, Phone.LEFT, Phone.LEFT, Phone.RIGHT, Phone.RIGHT);
        // After a wrong try, even the right code leaves the prompt on scene 11.
        assertEquals(11, phone.scene());

        phone.press(Phone.STAR, Phone.DOWN, Phone.DOWN, Phone.UP, Phone.UP, Phone.LEFT, Phone.LEFT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(18, phone.scene());
    }

    @Test
    public void aFourthDigitRestartsTheRow() {
        Phone phone = new Phone();
        phone.toValueEditor();
        phone.press(49, 50, 51);
        assertEquals(123, GameScreen.editorValues[0]);
        phone.press(Phone.FIRE);
        // The fourth digit, 53, empties the row to 0 instead of joining 123; the next 53 starts
        // again at 5.
        assertEquals(0, GameScreen.editorValues[0]);
        phone.press(Phone.FIRE);
        assertEquals(5, GameScreen.editorValues[0]);
    }

    @Test
    public void mirroredFramesFaceTheOtherWayAndAlphaBlends() {
        Phone phone = new Phone();
        SpriteSet menu = SpriteSet.load(85);
        Graphics graphics = phone.screen.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);

        // Frame 10 is an arrow 12 wide pointing left: its tip at its left edge, mid-height, its base at its right edge.
        menu.draw(graphics, 100, 0, 10, 0);
        // The high bit mirrors the frame about x: column x+k lands on x-1-k, so the tip at 101
        // goes to 98 and the base at 110 to 89.
        menu.draw(graphics, 100, 50, 10 | 0x80000000, 0);
        assertTrue(phone.shows(0xA0A0A0, 101, 7, 1, 1));
        assertFalse(phone.shows(0xA0A0A0, 101, 1, 1, 1));
        assertTrue(phone.shows(0xA0A0A0, 110, 1, 1, 1));
        assertTrue(phone.shows(0xA0A0A0, 98, 57, 1, 1));
        assertFalse(phone.shows(0xA0A0A0, 98, 51, 1, 1));
        assertTrue(phone.shows(0xA0A0A0, 89, 51, 1, 1));

        // Frame 2 is flat 0x7A1E1E; at alpha 102 over black it shows at 40 %.
        menu.drawAlpha(graphics, 0, 100, 2, 0, 0, 0, 0, 102);
        // Each channel is scaled by 102/255: red 122 gives 48.8, seen as 49 (0x31), and 30 gives
        // 12 (0x0C).
        assertTrue(phone.shows(0x310C0C, 10, 110, 1, 1));
    }
}
