/*
 * Drives a fresh phone from the first frame to the menu, checking the scene after each key or
 * frame.
 */
package rpg.extend.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import rpg.basic.util.Util;

/** Splash, loading, music prompt, intro, menu. */
public class StartTest {

    @Test
    public void startsThroughSplashLoadingPromptAndIntroToTheMenu() {
        Phone phone = new Phone();
        phone.frame();
        assertEquals(27, phone.scene());

        // A soft key moves on by one logo page.
        phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        phone.frames(2);
        assertEquals(27, phone.scene());
        // Only the third soft key leaves scene 27; loading then steps through 0, 1 and 11 with one
        // frame each.
        phone.press(Phone.LEFT_SOFT);
        assertEquals(0, phone.scene());
        phone.frame();
        assertEquals(1, phone.scene());
        phone.frame();
        assertEquals(11, phone.scene());

        phone.press(Phone.LEFT_SOFT);
        assertEquals(2, phone.scene());
        // The left soft key turns sound on, so the intro plays music 0.
        assertEquals(0, Util.music);

        phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, phone.scene());
    }
}
