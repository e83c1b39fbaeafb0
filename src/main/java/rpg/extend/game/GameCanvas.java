/*
 * The full-screen canvas: its thread paints one frame every 50 ms, GameScreen's while the state
 * is 0 and the play's while it is 1. Keys go to KeyInput, where each stays current until a screen
 * clears it.
 */
package rpg.extend.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import module.ekernel.input.KeyInput;
import rpg.basic.util.Util;

public class GameCanvas extends Canvas implements Runnable {

    public static GameMIDlet midlet;

    GameScreen screen;

    GamePlay play;

    /**
     * 0 while GameScreen is painted, 1 once it is left for the play or for the exit.
     */
    private int state = 0;

    private boolean running = true;

    /**
     * On a screen wider than tall GameScreen starts with the portrait notice (scene 30).
     */
    public GameCanvas(GameMIDlet midlet) {
        GameCanvas.midlet = midlet;
        setFullScreenMode(true);

        this.screen = new GameScreen(this);
        if (getWidth() > getHeight()) {
            this.screen.setScene(30);
        }
    }

    public static int getKey() {
        return KeyInput.getInstance().getKey();
    }

    public static void clearKey() {
        KeyInput.getInstance().clear();
    }

    public static boolean isLeftSoftKey() {
        return getKey() == 262144;
    }

    public static boolean isRightSoftKey() {
        return getKey() == 524288;
    }

    /**
     * The left soft key only: FIRE (16) is handled by renderMenu's own switch, and counting it
     * here would run the menu action twice.
     */
    public static boolean isConfirmPressed() {
        return isLeftSoftKey();
    }

    protected void keyPressed(int keyCode) {
        KeyInput.getInstance().keyPressed(this, keyCode);
    }

    public void run() {
        while (this.running) {
            long start = System.currentTimeMillis();

            repaint();
            serviceRepaints();

            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics graphics) {
        if (this.state == 0) {
            this.screen.paint(graphics);
        } else if (this.play != null) {
            this.play.paint(graphics);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Hands control to the play, on the values in GameData.
     */
    public void startGame() {
        this.play = new GamePlay(this);
    }

    /**
     * Stops the frame loop and ends the MIDlet.
     */
    public void exit() {
        this.running = false;

        Util.exitApp();
    }

    /**
     * Polled by the loading screen until it returns true. The canvas and the play load nothing of
     * their own, so it returns true at once.
     */
    public boolean loadResources() {
        return true;
    }

    /**
     * Called each progress frame; nothing is left to load.
     */
    public void updateLoading() {
    }

    /**
     * 0 where OK is the left soft key, 1 where the platform swaps them.
     */
    public int getSoftKeyMode() {
        return Util.getPlatformFlag();
    }
}
