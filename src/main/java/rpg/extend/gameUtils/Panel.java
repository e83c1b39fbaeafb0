/*
 * The boxes, tabs and titles of the menu's sub-screens.
 */
package rpg.extend.gameUtils;

import javax.microedition.lcdui.Graphics;

import rpg.basic.util.Util;

public class Panel {

    /**
     * Called by each screen on entry; the panel keeps nothing between screens, so there is nothing
     * to reset.
     */
    public static void reset() {
    }

    /**
     * The box behind a whole sub-screen. The second parameter is unused: the callers pass true or
     * false.
     */
    public static void drawBackground(Graphics graphics, boolean unused) {
        drawBox(graphics, 20, 30, 200, 270);
    }

    /**
     * A dark box with a white border.
     */
    public static void drawBox(Graphics graphics, int x, int y, int width, int height) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(2105408);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(16777215);
        graphics.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * One 60-pixel box per label from x, its text at y, the selected one in the highlight colour.
     */
    public static void drawTabs(Graphics graphics, int x, int y, String[] labels, int selected) {
        for (int i = 0; i < labels.length; i++) {
            drawBox(graphics, x + i * 60, y - 2, 60, Util.lineHeight + 4);

            graphics.setColor(i == selected ? 16771200 : 16777215);
            graphics.drawString(labels[i], x + i * 60 + 30, y, 0x10 | 1);
        }
    }

    /**
     * The portrait of party member member. The last parameter is unused: the callers pass false.
     */
    public static void drawMember(Graphics graphics, int x, int y, int member, boolean unused) {
        GameUtils.iconSprites.draw(graphics, x, y, member, 0);
    }

    public static void drawTitle(Graphics graphics, int y, String text) {
        graphics.setColor(16777215);
        graphics.drawString(text, 240 / 2, y, 0x10 | 1);
    }
}
