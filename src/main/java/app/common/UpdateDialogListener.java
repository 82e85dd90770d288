/*
 * Callbacks that UpdateDialog fires when the user confirms or dismisses an update.
 */
package app.common;

public interface UpdateDialogListener {
    void onConfirm();
    void onCancel();
}
