package rpg.extend.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import rpg.basic.util.Util;

/** Music 1 for a game on a scene above 5, none while sound is off, none on exit. */
public class MusicTest {

    @Test
    public void musicFollowsTheSoundSwitchAndTheScene() {
        Phone phone = new Phone();
        phone.toValueEditor();
        phone.press(Phone.RIGHT, Phone.RIGHT_SOFT);
        phone.frames(50);
        assertEquals(-1, Util.music);

        // Lose, turn sound on in the settings, then start a new game on the same values.
        phone.press(Phone.LEFT_SOFT, Phone.RIGHT_SOFT);
        assertEquals(-1, Util.music);
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE, Phone.LEFT, Phone.LEFT_SOFT);
        assertEquals(0, Util.music);
        phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE);
        phone.frames(50);
        assertEquals(1, Util.music);

        phone.press(Phone.LEFT_SOFT, Phone.RIGHT_SOFT, Phone.LEFT, Phone.FIRE);
        assertEquals(13, phone.scene());
        assertEquals(-1, Util.music);
    }
}
