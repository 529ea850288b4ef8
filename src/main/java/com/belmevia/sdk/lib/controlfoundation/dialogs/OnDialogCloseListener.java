/*
 * Callback through which the dialogs report how they closed. The varargs carry the entered values:
 * one text for InputTextDialog, and the email, password and remember flag for StdLoginDialog.
 */
package com.belmevia.sdk.lib.controlfoundation.dialogs;

/**
 * Used to retrieve a dialog result and additional information entered in the dialog.
 */
public interface OnDialogCloseListener {
    void onDismiss(DialogResult result, Object... input);
}
