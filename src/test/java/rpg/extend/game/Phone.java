package rpg.extend.game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import module.ekernel.input.KeyInput;

/**
 * The game on MicroEmulator's headless device, driven frame by frame: keys go to the canvas as the
 * host hands them, and each frame paints the canvas into a 240 by 320 image.
 */
class Phone {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42;

    /** Key codes of the digits, which stand for the directions: 2 UP, 4 LEFT, 5 FIRE, 6 RIGHT, 8 DOWN. */
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;

    final GameCanvas canvas;

    final Image screen;

    Phone(int width, int height) {
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "" + width, "" + height });
        this.screen = Image.createImage(240, 320);
        this.canvas = new GameCanvas(new GameMIDlet());
    }

    Phone() {
        this(240, 320);
    }

    void frame() {
        this.canvas.paint(this.screen.getGraphics());
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** Presses the keys in turn, painting a frame after each. */
    void press(int... keys) {
        for (int key : keys) {
            this.canvas.keyPressed(key);
            frame();
        }
    }

    int scene() {
        return (Integer) get(this.canvas.screen, "scene");
    }

    /** Paints frames until the scene is reached, at most limit of them. */
    void until(int scene, int limit) {
        for (int i = 0; (i < limit) && (scene() != scene); i++) {
            frame();
        }
    }

    /** Splash pages skipped by a soft key each, then loading, to the music prompt. */
    void toMusicPrompt() {
        frame();
        press(LEFT_SOFT, LEFT_SOFT, LEFT_SOFT);
        frames(3);
    }

    /** The cheat code typed on the music prompt. */
    void toValueEditor() {
        toMusicPrompt();
        press(DOWN, DOWN, UP, UP, LEFT, LEFT, RIGHT, RIGHT);
    }

    /** Sound on at the prompt, the intro skipped. */
    void toMenu() {
        toMusicPrompt();
        press(LEFT_SOFT, RIGHT_SOFT);
        frame();
    }

    /** Whether the last frame has a pixel of the colour in the area. */
    boolean shows(int color, int x, int y, int width, int height) {
        int[] rgb = new int[width * height];
        this.screen.getRGB(rgb, 0, width, x, y, width, height);
        for (int pixel : rgb) {
            if ((pixel & 0xFFFFFF) == color) {
                return true;
            }
        }
        return false;
    }

    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int key() {
        return KeyInput.getInstance().getKey();
    }
}
