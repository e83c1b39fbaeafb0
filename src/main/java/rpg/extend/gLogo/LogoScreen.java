/*
 * The splash: the first logo pages of /res/logoPng.bin centred on the screen, each for 1.5 s or
 * until the listener reports a skip key.
 */
package rpg.extend.gLogo;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import module.ekernel.input.KeyInput;
import module.utils.ResourceLoader;

public class LogoScreen {

    private LogoListener listener;

    private Image[] pages;

    /**
     * Page shown; pages.length once the last has gone.
     */
    private int page;

    private long startTime;

    private int width;

    private int height;

    /**
     * platform and midlet are unused: the logos are the same on every platform.
     */
    public static LogoScreen create(int pages, LogoListener listener, int platform, int width, int height, MIDlet midlet) {
        LogoScreen logo = new LogoScreen();
        logo.listener = listener;
        logo.width = width;
        logo.height = height;

        logo.pages = new Image[pages];
        for (int i = 0; i < pages; i++) {
            try {
                logo.pages[i] = ResourceLoader.loadImage("/res/logoPng.bin", i);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        logo.startTime = System.currentTimeMillis();
        return logo;
    }

    /**
     * Draws the current page; a skip key or the end of its time moves on to the next.
     */
    public void paint(Graphics graphics) {
        if (isFinished()) {
            return;
        }

        // Anchored HCENTER|VCENTER.
        graphics.drawImage(this.pages[this.page], this.width / 2, this.height / 2, 1 | 2);

        if ((this.listener.mapKeyToFlag() != 0) || (System.currentTimeMillis() - this.startTime > 1500L)) {
            // A key moves on by one page only.
            KeyInput.getInstance().clear();

            this.page += 1;
            this.startTime = System.currentTimeMillis();
        }
    }

    public boolean isFinished() {
        return this.page >= this.pages.length;
    }
}
