package rpg.extend.game;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 5: the intro runs through its seventeen steps in order into the menu. */
public class IntroTest {

    @Test
    public void introRunsEveryStepIntoTheMenu() {
        Phone phone = new Phone();
        phone.toMusicPrompt();
        phone.press(Phone.LEFT_SOFT);

        List<Integer> steps = new ArrayList<Integer>();
        for (int i = 0; (i < 5000) && (phone.scene() == 2); i++) {
            Integer step = (Integer) Phone.get(phone.canvas.screen, "introStep");
            if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(step)) {
                steps.add(step);
            }
            phone.frame();
        }
        assertEquals(17, steps.size());
        for (int i = 0; i < 17; i++) {
            assertEquals(i, (int) steps.get(i));
        }
        assertEquals(3, phone.scene());
    }
}
