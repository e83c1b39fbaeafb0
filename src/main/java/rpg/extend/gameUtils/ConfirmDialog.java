/*
 * A box with a question and its options. LEFT and RIGHT move the choice, FIRE or the left soft key
 * reports it to the listener, and the right soft key cancels.
 */
package rpg.extend.gameUtils;

import javax.microedition.lcdui.Graphics;

import module.ekernel.input.KeyInput;
import rpg.basic.gameUtil.DialogListener;

public class ConfirmDialog {

    private DialogListener listener;

    private String text;

    private String[] options;

    /**
     * Option chosen, counting from 0.
     */
    private int choice;

    public static ConfirmDialog create(DialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Starts with the first option chosen.
     */
    public void show(String text, String[] options) {
        this.text = text;
        this.options = options;
        this.choice = 0;
    }

    /**
     * Draws the box and handles one key per frame.
     */
    public void paint(Graphics graphics) {
        Panel.drawBox(graphics, 20, 120, 200, 80);

        graphics.setColor(16777215);
        graphics.drawString(this.text, 240 / 2, 135, 0x10 | 1);

        // The options share the width evenly; the chosen one is in the highlight colour.
        for (int i = 0; i < this.options.length; i++) {
            graphics.setColor(i == this.choice ? 16771200 : 16777215);
            graphics.drawString(this.options[i], 240 * (i + 1) / (this.options.length + 1), 170, 0x10 | 1);
        }

        int key = KeyInput.getInstance().getKey();
        KeyInput.getInstance().clear();

        switch (key) {
            case 1:
                this.choice = (this.choice + this.options.length - 1) % this.options.length;
                break;
            case 2:
                this.choice = (this.choice + 1) % this.options.length;
                break;
            case 16:
            case 262144:
                this.listener.onDialogResult(this.choice);
                break;
            case 524288:
                this.listener.clearDialog();
                break;
        }
    }
}
