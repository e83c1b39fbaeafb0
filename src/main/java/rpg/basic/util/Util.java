/*
 * Drawing helpers shared by the screens, the sound switch with its music, and the calls that reach
 * the platform.
 */
package rpg.basic.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import rpg.extend.game.GameCanvas;

public class Util {

    /**
     * Height of one line of text in pixels.
     */
    public static int lineHeight = 16;

    /**
     * Width of one character of the layout in pixels, as wide as a character of the small font.
     */
    public static int charWidth = 12;

    private static int fadeColor;

    /**
     * Opacity of the fade overlay in percent, 0 to 100.
     */
    private static int fadeLevel;

    private static int[] fadeRGB;

    /**
     * Off until the player turns sound on.
     */
    private static boolean soundOn = false;

    private static Player player;

    /**
     * Number of the music playing, or -1 when none.
     */
    public static int music = -1;

    public static void fillRect(Graphics graphics, int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Draws the string in outline one pixel to each side, then in color on top.
     */
    public static void drawOutlinedString(Graphics graphics, String s, int x, int y, int anchor, int color, int outline) {
        graphics.setColor(outline);
        graphics.drawString(s, x - 1, y, anchor);
        graphics.drawString(s, x + 1, y, anchor);
        graphics.drawString(s, x, y - 1, anchor);
        graphics.drawString(s, x, y + 1, anchor);

        graphics.setColor(color);
        graphics.drawString(s, x, y, anchor);
    }

    /**
     * Sets the colour and the opacity in percent that applyFade draws with.
     */
    public static void setFade(int color, int level) {
        fadeColor = color;
        fadeLevel = level;
    }

    /**
     * Covers the area with the fade colour, fadeLevel percent opaque. The overlay is drawn as an
     * RGB image, which blends and clips on every host; MicroEmulator's drawRGB does neither.
     */
    public static void applyFade(Graphics graphics, int x, int y, int width, int height) {
        if ((fadeRGB == null) || (fadeRGB.length < width * height)) {
            fadeRGB = new int[width * height];
        }

        int argb = (fadeLevel * 255 / 100 << 24) | (fadeColor & 0xFFFFFF);
        for (int i = 0; i < width * height; i++) {
            fadeRGB[i] = argb;
        }

        graphics.drawImage(Image.createRGBImage(fadeRGB, width, height, true), x, y, 0x10 | 4);
    }

    /**
     * Draws count characters of text from start in lines of charsPerLine characters, lineHeight
     * apart; returns true when the page reaches the end of the text.
     */
    public static boolean drawPage(Graphics graphics, String text, int start, int count, int x, int y, int charsPerLine, int anchor) {
        int end = Math.min(start + count, text.length());

        for (int i = start; i < end; i += charsPerLine) {
            graphics.drawString(text.substring(i, Math.min(i + charsPerLine, end)), x, y + (i - start) / charsPerLine * lineHeight, anchor);
        }

        return end >= text.length();
    }

    /**
     * Plays /res/<music>.mid, looping loops times (-1 for ever), in place of any music playing;
     * only while sound is on. Where no player can be had the game goes on without music.
     */
    public static void playMusic(int music, int loops) {
        stopMusic();

        if (soundOn) {
            Util.music = music;
            try {
                player = Manager.createPlayer(Util.class.getResourceAsStream("/res/" + music + ".mid"), "audio/midi");
                player.setLoopCount(loops);
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startMusic(int music, int loops) {
        playMusic(music, loops);
    }

    public static void stopMusic() {
        if (player != null) {
            player.close();
            player = null;
        }
        music = -1;
    }

    /**
     * Turning sound off stops the music.
     */
    public static void setSoundOn(boolean on) {
        soundOn = on;
        if (!on) {
            stopMusic();
        }
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void toggleSound() {
        setSoundOn(!soundOn);
    }

    /**
     * 1 on platforms that swap the soft keys, so that OK is the right one, else 0: the MIDlet's
     * Platform-Flag attribute, 0 when it has none.
     */
    public static int getPlatformFlag() {
        return "1".equals(GameCanvas.midlet.getAppProperty("Platform-Flag")) ? 1 : 0;
    }

    /**
     * Ends the MIDlet: destroyApp, then notifyDestroyed.
     */
    public static void exitApp() {
        GameCanvas.midlet.destroyApp(true);
        GameCanvas.midlet.notifyDestroyed();
    }
}
