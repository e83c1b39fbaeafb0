/*
 * Frames cut from one PNG. /res/sprite<id>.bin holds a short count of frames, then x, y, width and
 * height as shorts for each frame, then the PNG as ResourceLoader.readImage reads it. A frame drawn
 * at x, y has its top left corner there; a frame with the top bit set (0x80000000) is drawn
 * mirrored left to right, with its right edge at x, so that it faces the unmirrored frame.
 */
package module.ekernel.sptset.midp2image;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import module.utils.ResourceLoader;

public class SpriteSet {

    /**
     * Loaded sets by id, sized by init.
     */
    private static SpriteSet[] cache;

    private Image image;

    /**
     * x, y, width and height of each frame in image.
     */
    private short[] frames;

    public static void init(int size) {
        cache = new SpriteSet[size];
    }

    /**
     * Loads the set once and returns it from the cache after that; a failed load prints the trace
     * and gives null.
     */
    public static SpriteSet load(int id) {
        if (cache[id] == null) {
            try {
                DataInputStream in = new DataInputStream(SpriteSet.class.getResourceAsStream("/res/sprite" + id + ".bin"));
                SpriteSet set = new SpriteSet();
                set.frames = new short[in.readShort() * 4];
                for (int i = 0; i < set.frames.length; i++) {
                    set.frames[i] = in.readShort();
                }
                set.image = ResourceLoader.readImage(in);
                in.close();

                cache[id] = set;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cache[id];
    }

    /**
     * The last parameter is unused: the callers pass 0.
     */
    public void draw(Graphics graphics, int x, int y, int frame, int unused) {
        int f = (frame & 0x7FFFFFFF) * 4;

        drawFrame(graphics, this.image, this.frames[f], this.frames[f + 1], frame, x, y);
    }

    /**
     * Draws the frame with each pixel's own alpha scaled by alpha (0 to 255): its pixels are read
     * with getRGB and drawn as an RGB image, which blends and clips on every host (MicroEmulator's
     * drawRGB does neither). The four parameters after the frame are unused: the callers pass 0.
     */
    public void drawAlpha(Graphics graphics, int x, int y, int frame, int unused1, int unused2, int unused3, int unused4, int alpha) {
        int f = (frame & 0x7FFFFFFF) * 4;
        int w = this.frames[f + 2];
        int h = this.frames[f + 3];

        int[] rgb = new int[w * h];
        this.image.getRGB(rgb, 0, w, this.frames[f], this.frames[f + 1], w, h);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = ((rgb[i] >>> 24) * alpha / 255 << 24) | (rgb[i] & 0xFFFFFF);
        }

        drawFrame(graphics, Image.createRGBImage(rgb, w, h, true), 0, 0, frame, x, y);
    }

    /**
     * Draws the region of the image at sx, sy that is as large as the frame, at x, y, mirrored
     * when the frame's top bit is set.
     */
    private void drawFrame(Graphics graphics, Image image, int sx, int sy, int frame, int x, int y) {
        int w = getWidth(frame);

        // Anchored TOP|LEFT.
        graphics.drawRegion(image, sx, sy, w, getHeight(frame), frame < 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, frame < 0 ? x - w : x, y, 0x10 | 4);
    }

    /**
     * Draws the frame inside the clip rectangle given, then restores the graphics' own clip. The
     * two parameters after the frame are unused: the callers pass 0.
     */
    public void drawClipped(Graphics graphics, int x, int y, int frame, int unused1, int unused2, int clipX, int clipY, int clipWidth, int clipHeight) {
        int oldX = graphics.getClipX();
        int oldY = graphics.getClipY();
        int oldWidth = graphics.getClipWidth();
        int oldHeight = graphics.getClipHeight();

        graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
        draw(graphics, x, y, frame, 0);

        graphics.setClip(oldX, oldY, oldWidth, oldHeight);
    }

    public int getWidth(int frame) {
        return this.frames[(frame & 0x7FFFFFFF) * 4 + 2];
    }

    public int getHeight(int frame) {
        return this.frames[(frame & 0x7FFFFFFF) * 4 + 3];
    }
}
