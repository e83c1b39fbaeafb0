/*
 * Shared sprites, texts, fades, bars and numbers for the screens, and the save data: one
 * RecordStore, "save", whose records 1 to 3 hold slots 0 to 2. An empty record is an unused slot;
 * a used one holds, as a DataOutputStream writes them, the int value, max, number and map that the
 * read list shows, a boolean per party member, then the GameData values as ints.
 */
package rpg.extend.gameUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import module.ekernel.sptset.midp2image.SpriteSet;
import rpg.basic.util.Util;
import rpg.extend.game.GameData;
import rpg.extend.game.GameScreen;

public class GameUtils {

    /**
     * Sprite set 1: the progress bar frame (37) and fill (36), the digits (45 to 54) and the slot
     * number's mark (57).
     */
    public static SpriteSet uiSprites;

    /**
     * Sprite set 2: the party portraits (0 to 3), the sound marker (4) and its box (7).
     */
    public static SpriteSet iconSprites;

    /**
     * What the read list shows for each slot.
     */
    public static boolean[] slotUsed = new boolean[3];

    public static int[] slotValue = new int[3];

    public static int[] slotMaxValue = new int[3];

    public static int[] slotNumber = new int[3];

    public static boolean[][] slotMembers = new boolean[3][4];

    public static int[] slotMap = new int[3];

    /**
     * GameData values of each slot, handed back by loadSlot.
     */
    private static int[][] slotValues = new int[3][];

    /**
     * Pixels drawScrollingText has scrolled its text up so far.
     */
    private static int scroll;

    public static void initAssets() {
        uiSprites = SpriteSet.load(1);
        iconSprites = SpriteSet.load(2);

        for (int i = 0; i < 3; i++) {
            readSlot(i);
        }
    }

    /**
     * Entry index of a text pack (its texts one after another, as writeUTF writes them), with its
     * layout in meta: [0] length, [1] characters a page, [2] lines a page, [3] top y, [4]
     * characters a line.
     */
    public static String readText(String file, int index, int[] meta) {
        String text = "";
        try {
            DataInputStream in = new DataInputStream(GameUtils.class.getResourceAsStream(file));
            for (int i = 0; i <= index; i++) {
                text = in.readUTF();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        meta[0] = text.length();
        // A 200-pixel column from y 70, below the title, of 12 lines.
        meta[4] = 200 / Util.charWidth;
        meta[2] = 12;
        meta[1] = meta[2] * meta[4];
        meta[3] = 70;

        return text;
    }

    /**
     * Scrolls the text up through the window from top to top + height, two pixels a frame, in
     * lines that fit between x and 240 - x; returns true once the last line has left the window.
     */
    public static boolean drawScrollingText(Graphics graphics, String text, int x, int top, int height, int color) {
        int charsPerLine = (240 - 2 * x) / Util.charWidth;

        graphics.setClip(0, top, 240, height);
        graphics.setColor(color);
        Util.drawPage(graphics, text, 0, text.length(), x, top + height - scroll, charsPerLine, 0x10 | 4);
        graphics.setClip(0, 0, 240, 320);

        scroll += 2;
        if (scroll > height + (text.length() + charsPerLine - 1) / charsPerLine * Util.lineHeight) {
            scroll = 0;
            return true;
        }
        return false;
    }

    /**
     * The same fade as Util's; the last parameter is unused: the callers pass 1.
     */
    public static void setFade(int color, int level, int unused) {
        Util.setFade(color, level);
    }

    public static void applyFade(Graphics graphics, int x, int y, int width, int height) {
        Util.applyFade(graphics, x, y, width, height);
    }

    /**
     * Starts a new game: every GameData value 0, or the value editor's values once it has been
     * used.
     */
    public static void resetData() {
        int[] values = GameData.getInstance().getValues();

        for (int i = 0; i < values.length; i++) {
            values[i] = GameScreen.isEditorUsed() ? GameScreen.editorValues[i] : 0;
        }
    }

    public static boolean hasSaveData() {
        return slotUsed[0] || slotUsed[1] || slotUsed[2];
    }

    public static boolean canLoad(int slot) {
        return slotUsed[slot];
    }

    /**
     * Puts the slot's values into GameData.
     */
    public static void loadSlot(int slot) {
        System.arraycopy(slotValues[slot], 0, GameData.getInstance().getValues(), 0, slotValues[slot].length);
    }

    /**
     * Writes the summary and the GameData values into the slot, then reads it back for the read
     * list.
     */
    public static void saveSlot(int slot, int value, int max, int number, int map, boolean[] members) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(value);
            out.writeInt(max);
            out.writeInt(number);
            out.writeInt(map);
            for (int i = 0; i < slotMembers[slot].length; i++) {
                out.writeBoolean(members[i]);
            }
            int[] values = GameData.getInstance().getValues();
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }

            RecordStore store = openStore();
            store.setRecord(slot + 1, bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        readSlot(slot);
    }

    private static void readSlot(int slot) {
        try {
            RecordStore store = openStore();
            byte[] data = store.getRecord(slot + 1);
            store.closeRecordStore();

            slotUsed[slot] = (data != null) && (data.length > 0);
            if (slotUsed[slot]) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                slotValue[slot] = in.readInt();
                slotMaxValue[slot] = in.readInt();
                slotNumber[slot] = in.readInt();
                slotMap[slot] = in.readInt();
                for (int i = 0; i < slotMembers[slot].length; i++) {
                    slotMembers[slot][i] = in.readBoolean();
                }
                slotValues[slot] = new int[GameData.getInstance().getValues().length];
                for (int i = 0; i < slotValues[slot].length; i++) {
                    slotValues[slot][i] = in.readInt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store, adding the three empty slot records on first use.
     */
    private static RecordStore openStore() throws Exception {
        RecordStore store = RecordStore.openRecordStore("save", true);
        while (store.getNumRecords() < 3) {
            store.addRecord(null, 0, 0);
        }
        return store;
    }

    /**
     * An outlined bar width pixels wide, filled value / max of the way.
     */
    public static void drawBar(Graphics graphics, int x, int y, int value, int max, int width) {
        graphics.setColor(16777215);
        graphics.drawRect(x, y, width, 5);

        graphics.setColor(16711680);
        graphics.fillRect(x + 1, y + 1, (width - 1) * value / max, 4);
    }

    /**
     * Draws number in the digit frames firstDigit (0) to firstDigit + 9, its last digit ending at
     * x. The last parameter is unused: the callers pass false.
     */
    public static void drawNumber(Graphics graphics, SpriteSet sprites, int x, int y, int number, int firstDigit, boolean unused) {
        do {
            int frame = firstDigit + number % 10;
            x -= sprites.getWidth(frame);
            sprites.draw(graphics, x, y, frame, 0);
            number /= 10;
        } while (number > 0);
    }
}
