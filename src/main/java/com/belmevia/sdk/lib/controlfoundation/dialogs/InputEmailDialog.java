/*
 * Specializes InputTextDialog for email entry. The constructor passes the email input type to the
 * base dialog and installs an EmailValidator built with a hint string. On every keystroke the base
 * dialog runs that validator and sets the accept button and the field icon from its result.
 */
package com.belmevia.sdk.lib.controlfoundation.dialogs;

import android.content.Context;
import android.text.InputType;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.inputvalidation.EmailValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;

public class InputEmailDialog extends InputTextDialog {

    public InputEmailDialog(Context context) {
        super(context, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // This runs after the base constructor returns, but the first validation only happens in
        // onCreate, so the validator is already in place by then.
        setValidator(new EmailValidator(context.getResources().getString(R.string.sc_hint_enter_email)));

    }

    @Override
    protected String createTitle() {
        return getContext().getResources().getString(R.string.sc_std_label_email);
    }

    @Override
    protected ValidationResult internalValidate() {
        // Reads the field through getEditInput; with no validator installed, any text counts as
        // valid.
        return getValidator() == null ? ValidationResult.Valid : getValidator().validate(getEditInput().getText().toString());
    }


}
