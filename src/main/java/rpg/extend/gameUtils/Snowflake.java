/*
 * One flake of the intro's snow: one of GameScreen's three snow images falling at its own speed.
 */
package rpg.extend.gameUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import rpg.extend.game.GameScreen;

public class Snowflake {

    private static Random random = new Random();

    private Image image;

    private int x;

    private int y;

    private int speed;

    public Snowflake() {
        Image[] images = { GameScreen.snowBigImage, GameScreen.snowMidImage, GameScreen.snowSmallImage };
        this.image = images[random.nextInt(3)];

        start();
    }

    /**
     * A random x just above the top edge, and 1 to 3 pixels a frame.
     */
    private void start() {
        this.x = random.nextInt(240);
        this.y = -this.image.getHeight();
        this.speed = 1 + random.nextInt(3);
    }

    /**
     * Moves the flake down and draws it; once it has left the bottom it starts again at the top.
     */
    public void draw(Graphics graphics) {
        this.y += this.speed;
        if (this.y > 320) {
            start();
        }

        graphics.drawImage(this.image, this.x, this.y, 0x10 | 4);
    }
}
