package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The cheat code on the music prompt opens the value editor; its values start a game. */
public class ValueEditorTest {

    @Test
    public void typedValuesStartANewGame() {
        Phone phone = new Phone();
        phone.toValueEditor();
        assertEquals(18, phone.scene());

        phone.press(55, Phone.LEFT_SOFT, Phone.LEFT, Phone.UP, Phone.RIGHT_SOFT);
        assertEquals(4, phone.scene());
        phone.frames(50);
        assertNotNull(phone.canvas.play);
        assertEquals(7, GameData.getInstance().getValues()[0]);
        assertEquals(42, GameData.getInstance().getValues()[1]);
    }
}
