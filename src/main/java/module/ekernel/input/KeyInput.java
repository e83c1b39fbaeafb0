/*
 * Turns the canvas's key codes into the flags the screens read. One key is current at a time: the
 * last one pressed, until a screen clears it.
 */
package module.ekernel.input;

import javax.microedition.lcdui.Canvas;

public class KeyInput {

    private static KeyInput instance;

    /**
     * Key codes with a flag of their own: the soft keys (-6 left, -7 right), * and the digits 0
     * to 9. The digits 2, 4, 5, 6 and 8 give UP, LEFT, FIRE, RIGHT and DOWN.
     */
    private static final int[] keyCodes = { -6, -7, 42, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 };

    private static final int[] keyFlags = { 262144, 524288, 256, 512, 1024, 4, 4096, 1, 16, 2, 32768, 8, 131072 };

    /**
     * Flag of the current key, 0 when none.
     */
    private int key;

    public static KeyInput getInstance() {
        if (instance == null) {
            instance = new KeyInput();
        }
        return instance;
    }

    /**
     * Makes the key current. Codes without a flag of their own, such as the arrow keys and select,
     * go through the canvas's game action.
     */
    public void keyPressed(Canvas canvas, int keyCode) {
        for (int i = 0; i < keyCodes.length; i++) {
            if (keyCodes[i] == keyCode) {
                this.key = keyFlags[i];
                return;
            }
        }

        switch (canvas.getGameAction(keyCode)) {
            case Canvas.LEFT:
                this.key = 1;
                break;
            case Canvas.RIGHT:
                this.key = 2;
                break;
            case Canvas.UP:
                this.key = 4;
                break;
            case Canvas.DOWN:
                this.key = 8;
                break;
            case Canvas.FIRE:
                this.key = 16;
                break;
            default:
                this.key = 0;
                break;
        }
    }

    public int getKey() {
        return this.key;
    }

    public void clear() {
        this.key = 0;
    }
}
