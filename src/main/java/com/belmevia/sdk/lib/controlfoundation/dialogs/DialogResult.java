/*
 * Lists the outcomes a dialog can report; the dialogs here send Positive from their accept button
 * and Close from their cancel button.
 */
package com.belmevia.sdk.lib.controlfoundation.dialogs;

/**
 * Defines the possible results for a dialog.
 */
public enum DialogResult {
    None,
    Positive,
    Negative,
    Close
}
