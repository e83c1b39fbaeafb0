/*
 * Actions made of SpriteSet frames. An animation file holds its animations one after another: an
 * int id, the int id of the SpriteSet it draws from, a short count of actions and, for each action,
 * a short count of frames followed by those SpriteSet frames as shorts.
 */
package module.ekernel.animation;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import module.ekernel.sptset.midp2image.SpriteSet;

public class Animation {

    /**
     * Loaded animations by id, sized by init.
     */
    private static Animation[] cache;

    private int id;

    private SpriteSet sprites;

    /**
     * SpriteSet frames of each action.
     */
    private short[][] actions;

    public static void init(int size) {
        cache = new Animation[size];
    }

    /**
     * Loads animation id from the file once and returns it from the cache after that. n is unused:
     * the file gives each animation's actions.
     */
    public static Animation load(String file, int id, int n) throws IOException {
        if (cache[id] == null) {
            DataInputStream in = new DataInputStream(Animation.class.getResourceAsStream(file));
            try {
                while (cache[id] == null) {
                    Animation animation = new Animation();
                    animation.id = in.readInt();
                    int spriteId = in.readInt();
                    animation.actions = new short[in.readShort()][];
                    for (int a = 0; a < animation.actions.length; a++) {
                        animation.actions[a] = new short[in.readShort()];
                        for (int f = 0; f < animation.actions[a].length; f++) {
                            animation.actions[a][f] = in.readShort();
                        }
                    }

                    if (animation.id == id) {
                        animation.sprites = SpriteSet.load(spriteId);
                        cache[id] = animation;
                    }
                }
            } finally {
                in.close();
            }
        }
        return cache[id];
    }

    /**
     * Draws one frame of an action at x, y as SpriteSet.draw does. The last parameter is unused:
     * the callers pass 0.
     */
    public void draw(Graphics graphics, int x, int y, int action, int frame, int unused) {
        this.sprites.draw(graphics, x, y, this.actions[action][frame], 0);
    }

    public int getFrameCount(int action) {
        return this.actions[action].length;
    }

    /**
     * Drops the animation from the cache; its SpriteSet stays loaded.
     */
    public void release() {
        cache[this.id] = null;
    }
}
