package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** On a screen wider than tall the yellow notice shows for 3 s, then the splash. */
public class PortraitTest {

    @Test
    public void landscapeScreenShowsTheNoticeThenTheSplash() {
        Phone phone = new Phone(320, 240);
        long start = System.currentTimeMillis();
        phone.frames(2);
        assertEquals(30, phone.scene());
        assertTrue(phone.shows(0xFFFF00, 0, 160, 240, 16));

        phone.until(27, Integer.MAX_VALUE);
        assertTrue(System.currentTimeMillis() - start >= 3000);
    }
}
