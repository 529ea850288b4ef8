/*
 * Specializes InputTextDialog to confirm the user's current password. The field masks its text. On
 * every change the base dialog calls internalValidate, which hashes the typed text with SHA1 and
 * hands that hash and the password from C2CallServiceMediator to an EqualAndNotEmptyValidator. The
 * accept button is enabled only when that validator accepts the pair.
 */
package com.belmevia.sdk.lib.controlfoundation.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.inputvalidation.EqualAndNotEmptyValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.lib.util.Crypt;

public class InputPasswordDialog extends InputTextDialog {

    public InputPasswordDialog(Context context) {
        super(context, InputType.TYPE_TEXT_VARIATION_PASSWORD);

        setValidator(new EqualAndNotEmptyValidator(context.getResources().getString(R.string.sc_hint_password_mismatch)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Masking is applied here rather than in the constructor. The base constructor has already
        // looked up the EditText, so getEditInput is non-null at this point.
        super.onCreate(savedInstanceState);

        getEditInput().setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected String createTitle() {
        return getContext().getResources().getString(R.string.sc_dlg_enter_password_title);
    }

    @Override
    protected ValidationResult internalValidate() {
        if(getValidator() == null)
            return ValidationResult.Valid;
        // the stored password is kept as a SHA1 hash, so compare hashes
        final String inputPwd = Crypt.getSHA1(getEditInput().getText().toString());
        // If no stored password is available, or hashing yields null, the input is rejected
        // outright and the validator is not called. Otherwise the hashed input goes in as the
        // first argument and the stored value as the second.
        return C2CallServiceMediator.instance().getPassword() == null || inputPwd == null
                ? ValidationResult.InValid
                : getValidator().validate(inputPwd, C2CallServiceMediator.instance().getPassword());
    }


}
