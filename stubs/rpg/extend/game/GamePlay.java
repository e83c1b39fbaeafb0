/*
 * STAND-IN for the play, which is not part of this code base. It shows the game data it runs on
 * and gives a player what GameScreen expects of the play: UP and DOWN choose a save slot, FIRE
 * saves into it, the left soft key is a lost battle (the defeat prompt) and the right soft key a
 * cleared story (the ending).
 */
package rpg.extend.game;

import javax.microedition.lcdui.Graphics;

import rpg.basic.util.Util;
import rpg.extend.gameUtils.GameUtils;

public class GamePlay {

    private GameCanvas canvas;

    GamePlay(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Draws the data and handles one key per frame.
     */
    public void paint(Graphics graphics) {
        int[] values = GameData.getInstance().getValues();
        int map = values[0] % MapData.names.length;

        Util.fillRect(graphics, 0, 0, 240, 320, 0);
        graphics.setColor(16777215);
        graphics.drawString(MapData.names[map], 240 / 2, 10, 0x10 | 1);
        for (int i = 0; i < values.length; i++) {
            graphics.drawString(i + ": " + values[i], 240 / 2, 35 + i * Util.lineHeight, 0x10 | 1);
        }
        graphics.drawString("5: Lưu " + (this.canvas.screen.getSelectedIndex() + 1) + "/3 (2, 8)", 240 / 2, 220, 0x10 | 1);
        graphics.drawString("Thua", 2, 318, 0x20 | 4);
        graphics.drawString("Thắng", 240 - 2, 318, 0x20 | 8);

        switch (GameCanvas.getKey()) {
            case 4:
                this.canvas.screen.moveSelectionUp();
                break;
            case 8:
                this.canvas.screen.moveSelectionDown();
                break;
            case 16:
                // The summary: experience ([6]) towards 100 as the bar, the level ([1]) as the
                // number, and the hero alone in the party.
                GameUtils.saveSlot(this.canvas.screen.getSelectedIndex(), values[6] % 100, 100, values[1], map, new boolean[] { true, false, false, false });
                break;
            case 262144:
                this.canvas.setState(0);
                this.canvas.screen.setScene(7);
                break;
            case 524288:
                this.canvas.setState(0);
                this.canvas.screen.setScene(20);
                break;
        }

        GameCanvas.clearKey();
    }
}
