/*
 * Receives the outcome of a ConfirmDialog.
 */
package rpg.basic.gameUtil;

public interface DialogListener {

    /**
     * The option chosen, counting from 0.
     */
    void onDialogResult(int result);

    /**
     * The dialog was cancelled.
     */
    void clearDialog();
}
