package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import rpg.basic.util.Util;

/** The right soft key turns sound off and starts the intro, without music. */
public class MusicPromptTest {

    @Test
    public void rightSoftKeyTurnsSoundOffAndStartsTheIntro() {
        Phone phone = new Phone();
        phone.toMusicPrompt();
        Util.setSoundOn(true);

        phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, phone.scene());
        assertFalse(Util.isSoundOn());
        assertEquals(-1, Util.music);
    }
}
