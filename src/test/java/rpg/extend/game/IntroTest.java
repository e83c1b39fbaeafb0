package rpg.extend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The intro runs through its seventeen steps in order and fades from white into the menu; the
 * skip key on the frame that fade ends lands on the menu too.
 */
public class IntroTest {

    @Test
    public void introRunsEveryStepIntoTheMenu() {
        Phone phone = new Phone();
        phone.toMusicPrompt();
        phone.press(Phone.LEFT_SOFT);

        List<Integer> steps = new ArrayList<Integer>();
        boolean white = false;
        for (int i = 0; (i < 5000) && (phone.scene() == 2); i++) {
            Integer step = (Integer) Phone.get(phone.canvas.screen, "introStep");
            if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(step)) {
                steps.add(step);
            }
            if ((step == 16) && ((Integer) Phone.get(phone.canvas.screen, "fadeOut") == 0)) {
                phone.press(Phone.RIGHT_SOFT);
            } else {
                phone.frame();
            }
            white |= (step == 16) && phone.shows(0xFFFFFF, 5, 100, 1, 1);
        }
        assertEquals(17, steps.size());
        for (int i = 0; i < 17; i++) {
            assertEquals(i, (int) steps.get(i));
        }
        assertTrue(white);
        assertEquals(3, phone.scene());
    }
}
