package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A new game runs the progress bar into the play; with save data a dialog asks first. */
public class NewGameTest {

    @Test
    public void newGameRunsTheProgressBarAndAsksOnceThereIsSaveData() {
        Phone phone = new Phone();
        phone.toMenu();
        phone.press(Phone.FIRE);
        assertEquals(4, phone.scene());
        phone.frames(49);
        assertNull(phone.canvas.play);
        phone.frame();
        assertEquals(100, Phone.get(phone.canvas.screen, "progress"));
        assertNotNull(phone.canvas.play);

        // Save, lose, back to the menu: now the dialog asks; the right soft key cancels it.
        phone.press(Phone.FIRE, Phone.LEFT_SOFT, Phone.RIGHT_SOFT, Phone.FIRE);
        assertNotNull(Phone.get(phone.canvas.screen, "dialog"));
        phone.press(Phone.RIGHT_SOFT);
        assertNull(Phone.get(phone.canvas.screen, "dialog"));

        phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(19, phone.scene());

        phone.press(Phone.RIGHT_SOFT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
        assertEquals(4, phone.scene());
    }
}
