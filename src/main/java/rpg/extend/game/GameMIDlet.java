/*
 * The start: shows one GameCanvas and runs its frame loop.
 */
package rpg.extend.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import rpg.basic.util.Util;

public class GameMIDlet extends MIDlet {

    private GameCanvas canvas;

    /**
     * Makes the canvas and starts its thread the first time; a resume shows it again.
     */
    protected void startApp() {
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);

            new Thread(this.canvas).start();
        }

        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
        Util.stopMusic();
    }

    /**
     * Public so that Util.exitApp can end the MIDlet through it.
     */
    public void destroyApp(boolean unconditional) {
        Util.stopMusic();
    }
}
