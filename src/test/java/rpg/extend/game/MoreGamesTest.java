package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import rpg.basic.util.Util;

/** "more games" requests the portal URL, stops the music and exits. */
public class MoreGamesTest {

    static volatile String shown;

    @Test
    public void moreGamesRequestsThePortalAndExits() {
        Phone phone = new Phone();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                shown = text;
            }
        });
        phone.toMenu();
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);

        assertFalse((Boolean) Phone.get(phone.canvas, "running"));
        assertEquals(-1, Util.music);
        // The headless host shows the request from a thread of its own.
        for (long end = System.currentTimeMillis() + 5000; (shown == null) && (System.currentTimeMillis() < end);) {
            Thread.yield();
        }
        assertEquals(true, shown.endsWith("http://games.portal.example/go/game"));
    }
}
