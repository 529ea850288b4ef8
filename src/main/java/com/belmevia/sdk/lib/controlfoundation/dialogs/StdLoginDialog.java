/*
 * Builds the login dialog, which collects an email, a password and a remember choice and validates
 * both fields live. Unlike InputTextDialog, it creates all views and validators in onCreate. The
 * dialog cannot be cancelled with back or by touching outside, so it closes only through its
 * buttons. Each field's text watcher revalidates that field, and the submit button is enabled only
 * when both results are valid. Closing notifies every listener registered through weak references.
 * handleRememberLogin then writes or clears the stored login entries in GlobalPrefs from the
 * current field values.
 */
package com.belmevia.sdk.lib.controlfoundation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.inputvalidation.EmailValidator;
import com.belmevia.sdk.lib.inputvalidation.IValidator;
import com.belmevia.sdk.lib.inputvalidation.MinLengthValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class StdLoginDialog extends Dialog {

    protected static final int __validIconId = R.drawable.ic_sc_navigation_accept_green;
    protected static final int __invalidIconId = R.drawable.sc_std_validation_icon_invalid;
    private EditText _editEmail;
    private EditText _editPassword;

    private CheckBox _checkRemember;
    private Button _buttonPositive;
    private Button _buttonNegative;

    /**
     * Created in initChildren, so both are null until onCreate runs.
     */
    private IValidator _emailValidator;
    private IValidator _passwordValidator;

    private Drawable _validIcon;
    private Drawable _invalidIcon;



    /**
     * Both start as not valid, so the submit button stays disabled until each field has passed its
     * own check.
     */
    private ValidationResult _lastEmailValidationResult = new ValidationResult(false);
    private ValidationResult _lastPasswordValidationResult = new ValidationResult(false);

    /**
     * Listeners are held weakly, so a caller must keep its own strong reference, or the listener
     * can be collected and stop receiving results. WeakReference does not override equals, so the
     * set cannot detect duplicates itself; getListenerRef does that by comparing referents.
     */
    private final Set<WeakReference<OnDialogCloseListener>> _closeListeners = new HashSet<WeakReference<OnDialogCloseListener>>();

    private final int _inputType;


    public StdLoginDialog(Context context, int inputType) {
        super(context);
        _inputType = inputType;
    }

    public StdLoginDialog(Context context) {
        this(context, InputType.TYPE_CLASS_TEXT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app name set a few lines below replaces this title, so the app name is what the
        // dialog shows.
        setTitle(createTitle());
        setContentView(R.layout.sc_std_login_dialog);
        // Back presses and outside touches do not close the dialog, so listeners always get their
        // result from one of the buttons.
        setCancelable(false);

        setTitle(R.string.sc_app_name);

        // Must run before the first validation, because that validation uses the validators and
        // views created here.
        initChildren();

        // Email is checked first while the password result is still the initial invalid one, so
        // the button stays disabled until validatePassword also passes.
        validateEmail();
        validatePassword();
    }

    protected String createTitle() {
        return getContext().getString(R.string.sc_login_title);
    }

    private void initChildren() {

        _editEmail = (EditText) findViewById(R.id.sc_login_edit_email);
        _editPassword = (EditText) findViewById(R.id.sc_login_edit_password);
        _checkRemember = (CheckBox) findViewById(R.id.sc_login_switch_remember_pass);
        _buttonPositive = (Button) findViewById(R.id.sc_login_btn_submit);

        _emailValidator = new EmailValidator(getContext().getResources().getString(R.string.sc_hint_enter_email));
        // Reuses the same mismatch hint string that InputPasswordDialog passes to its validator.
        _passwordValidator = new MinLengthValidator(getContext().getResources().getString(R.string.sc_hint_password_mismatch), 6);

        initValidationIcons();
        initActionListeners();
    }

    private void initActionListeners() {

        _buttonPositive.setOnClickListener(new OnPositiveButtonClickListener());
        // Only the submit button is looked up from the layout. The negative button exists only if
        // setButtonNegative was called before onCreate, hence the null check.
        if (_buttonNegative != null)
            _buttonNegative.setOnClickListener(new OnNegativeButtonClickListener());
        _editEmail.addTextChangedListener(new OnEditEmailChangeListener());
        _editPassword.addTextChangedListener(new OnEditPasswordChangeListener());
    }

    private void initValidationIcons() {
        _validIcon = getContext().getResources().getDrawable(__validIconId);
        _invalidIcon = getContext().getResources().getDrawable(__invalidIconId);

        adjustIconBoundsToFitLine(_validIcon);
        adjustIconBoundsToFitLine(_invalidIcon);

    }

    // scales the icon so that its height matches the line height of the email field
    private void adjustIconBoundsToFitLine(Drawable icon) {

        // Both icons are sized from the email field's line height, so the password field shows
        // icons scaled to that line as well. Example: a line height of 30 and a 48 by 48 icon give
        // a factor of 0.625 and bounds (0, 0, 30, 30).
        final float iconWidthAdjustFactor = (float) _editEmail.getLineHeight()
                / (float) icon.getIntrinsicHeight();
        final float iconWidth = (float) icon.getIntrinsicWidth() * iconWidthAdjustFactor;

        icon.setBounds(0, 0, Math.round(iconWidth), _editEmail.getLineHeight());
    }

    public boolean getRememberPassword() {
        return _checkRemember.isChecked();
    }

    public String getEmail() {
        return _editEmail.getText().toString();
    }

    public String getPassword() {
        return _editPassword.getText().toString();
    }

    /**
     * True only when both last results are valid; it reflects the last text change, not a fresh
     * check.
     */
    public boolean isValid() {
        return _lastEmailValidationResult.isValid() && _lastPasswordValidationResult.isValid();
    }

    /**
     * Returns false and adds nothing if the same listener instance is already registered. A null
     * listener also returns false when any stored reference has been cleared, because a cleared
     * reference's referent compares equal to null.
     */
    public boolean addCloseListener(OnDialogCloseListener listener) {
        WeakReference<OnDialogCloseListener> listenerRef = getListenerRef(listener);
        if (listenerRef != null)
            return false;

        _closeListeners.add(new WeakReference<OnDialogCloseListener>(listener));

        return true;
    }

    /**
     * Returns the removed reference, or null if the listener was not registered. Passing null
     * removes one cleared reference, if one exists.
     */
    public WeakReference<OnDialogCloseListener> removeCloseListener(OnDialogCloseListener listener) {
        WeakReference<OnDialogCloseListener> toRemove = getListenerRef(listener);
        if (toRemove != null)
            _closeListeners.remove(toRemove);

        return toRemove;
    }

    /**
     * Linear scan by identity (==) rather than equals, so two distinct listener objects that are
     * equal are both kept.
     */
    private WeakReference<OnDialogCloseListener> getListenerRef(OnDialogCloseListener listener) {
        for (final WeakReference<OnDialogCloseListener> curListenerRef : _closeListeners) {
            if (curListenerRef.get() == listener)
                return curListenerRef;
        }
        return null;
    }

    /**
     * References that have been cleared are skipped but stay in the set. Each live listener
     * receives the email, the password and the remember flag, in that order, as the varargs input.
     */
    private void notifyCloseListeners(DialogResult result) {
        for (final WeakReference<OnDialogCloseListener> curListenerRef : _closeListeners) {
            if (curListenerRef.get() != null)
                curListenerRef.get().onDismiss(result, _editEmail.getText().toString(),
                                               _editPassword.getText().toString(),
                                               _checkRemember.isChecked());
        }
    }

    /**
     * Runs on every email change. The button state combines this result with the stored password
     * result, so fixing only one field never enables it.
     */
    private void validateEmail() {

        _lastEmailValidationResult = _emailValidator.validate(_editEmail.getText().toString());

        _buttonPositive.setEnabled(isValid());

        updateEmailValidatorIcon();
    }

    /**
     * After storing the new password result, this refreshes the email icon as well as the password
     * icon.
     */
    private void validatePassword() {

        _lastPasswordValidationResult = _passwordValidator.validate(_editPassword.getText()
                                                                            .toString());

        _buttonPositive.setEnabled(isValid());

        updateEmailValidatorIcon();
        updatePasswordValidatorIcon();
    }

    /**
     * A result that is neither valid nor invalid leaves the field's previous icon unchanged.
     */
    private void updateEmailValidatorIcon() {
        if (_emailValidator != null) {
            if (_lastEmailValidationResult.isValid()) {
                _editEmail.setCompoundDrawables(null, null, _validIcon, null);
            }
            else if (_lastEmailValidationResult.isInvalid()) {
                _editEmail.setCompoundDrawables(null, null, _invalidIcon, null);
            }
        }
    }

    private void updatePasswordValidatorIcon() {
        if (_passwordValidator != null) {
            if (_lastPasswordValidationResult.isValid()) {
                _editPassword.setCompoundDrawables(null, null, _validIcon, null);
            }
            else if (_lastPasswordValidationResult.isInvalid()) {
                _editPassword.setCompoundDrawables(null, null, _invalidIcon, null);
            }
        }
    }

    // ============================
    // Inner classes
    // ============================
    private class OnPositiveButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Listeners are notified before dismiss. Unlike in InputTextDialog, submit always
            // closes the dialog, since there is no auto-close flag.
            notifyCloseListeners(DialogResult.Positive);
            dismiss();
        }
    }

    private class OnNegativeButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Reports Close, matching the cancel button of InputTextDialog.
            notifyCloseListeners(DialogResult.Close);
            dismiss();
        }

    }

    private class OnEditEmailChangeListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateEmail();
        }
    }

    private class OnEditPasswordChangeListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validatePassword();
        }
    }

    protected EditText getEditEmail() {
        return _editEmail;
    }

    protected EditText getEditPassword() {
        return _editPassword;
    }

    /**
     * Replacing a field after onCreate does not move the text watchers or icons to the new view.
     */
    protected void setEditEmail(EditText editInput) {
        _editEmail = editInput;
    }

    protected void setEditPassword(EditText editInput) {
        _editPassword = editInput;
    }

    protected Button getButtonPositive() {
        return _buttonPositive;
    }

    protected void setButtonPositive(Button buttonPositive) {
        _buttonPositive = buttonPositive;
    }

    protected Button getButtonNegative() {
        return _buttonNegative;
    }

    protected void setButtonNegative(Button buttonNegative) {
        _buttonNegative = buttonNegative;
    }

    /**
     * Always stores the email. With remember checked, it also stores the password, the remember
     * flag and a true value under the key named by the PrefLoginOnStartp string resource.
     * Otherwise it clears those three entries but keeps the email. It reads the current field and
     * checkbox values, so it reflects whatever the views hold when it is called.
     */
    public void handleRememberLogin() {

        try {

            GlobalPrefs.instance().putString(
                    "sc_login_email",
                    getEmail());
            if(getRememberPassword()) {
                GlobalPrefs.instance().putString(
                        "sc_login_password",
                        getPassword());
                GlobalPrefs.instance().putBoolean(
                        "sc_login_remember",
                        true);
                GlobalPrefs.instance().putBoolean(
                        getContext().getResources().getString(
                                R.string.PrefLoginOnStartp), true);
            }
            else {
                removeAllLoginPrefs();
            }
        }
        catch (Exception e) {
            // On any failure the three remember-related entries are removed, while an email entry
            // already written stays. If removal itself throws, that exception leaves this method.
            removeAllLoginPrefs();
            e.printStackTrace();
        }
    }

    /**
     * Removes the password, the remember flag and the start-login flag, but never the stored
     * email.
     */
    private void removeAllLoginPrefs() {

        GlobalPrefs.instance().remove(
                "sc_login_password");
        GlobalPrefs.instance().remove(
                "sc_login_remember");
        GlobalPrefs.instance().remove(
                getContext().getResources().getString(
                        R.string.PrefLoginOnStartp));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
