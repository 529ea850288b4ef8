/*
 * Builds a single-field text-entry dialog with live validation. The constructor sets the title
 * from the overridable createTitle, inflates the layout and wires the field and buttons. Each text
 * change then calls validate, which asks internalValidate for a ValidationResult, enables the
 * accept button only when the result is valid and shows a matching icon at the field's end. The
 * accept and cancel buttons report a DialogResult and the current text to a single
 * OnDialogCloseListener before dismissing. The first validation waits for onCreate, so validators
 * set in subclass constructors are already installed when it runs.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.inputvalidation.IValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;

public class InputTextDialog extends Dialog {

    /**
     * Drawable ids for the valid and invalid markers; initValidationIcons loads them once per
     * dialog.
     */
    protected static final int __validIconId = R.drawable.ic_sc_navigation_accept_green;
    protected static final int __invalidIconId = R.drawable.sc_std_validation_icon_invalid;
    private EditText _editInput;
    private Button _buttonPositive;
    private Button _buttonNegative;


    private Drawable _validIcon;
    private Drawable _invalidIcon;

    private IValidator _validator;
    /**
     * When false, the accept button only notifies the listener and the dialog stays open, so the
     * caller must dismiss it.
     */
    private boolean _positiveAutoClose = true;

    /**
     * Starts as not valid, so isValid reports false until onCreate runs the first validation.
     */
    private ValidationResult _lastValidationResult = new ValidationResult(false);

    private OnDialogCloseListener _closeListener = null;

    private final int _inputType;
    /**
     * createTitle is called before the subclass constructor body has run, so an override must not
     * depend on subclass fields.
     */
    public InputTextDialog(Context context, int inputType) {
        super(context);
        _inputType = inputType;

        setTitle(createTitle());

        // Must come before initChildren, because findViewById only finds the views once the layout
        // is set.
        setContentView(R.layout.sc_std_input_text_dialog);

        initChildren();

    }

    public InputTextDialog(Context context) {
        this(context, InputType.TYPE_CLASS_TEXT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        validate();
    }

    protected String createTitle() {
        return "Title";
    }

    private void initChildren() {

        _editInput = (EditText) findViewById(R.id.std_input_text_dialog_edittext);
        _buttonPositive = (Button) findViewById(R.id.std_input_text_dialog_button_positive);
        _buttonNegative = (Button) findViewById(R.id.std_input_text_dialog_button_negative);

        // The type given to the constructor, such as the email or password variation from the
        // subclasses, replaces the layout's input type.
        _editInput.setInputType(_inputType);

        initValidationIcons();
        initActionListeners();

        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the field; with flags 0 the request is
        // not forced.
        imm.showSoftInput(_editInput, 0);
    }

    private void initActionListeners() {

        _buttonPositive.setOnClickListener(new OnPositiveButtonClickListener());
        _buttonNegative.setOnClickListener(new OnNegativeButtonClickListener());
        _editInput.addTextChangedListener(new OnEditInputChangeListener());
    }

    private void initValidationIcons() {
        _validIcon = getContext().getResources().getDrawable(__validIconId);
        _invalidIcon = getContext().getResources().getDrawable(__invalidIconId);

        adjustIconBoundsToFitLine(_validIcon);
        adjustIconBoundsToFitLine(_invalidIcon);

    }

    // scales the icon so that its height matches the line height of the input field
    private void adjustIconBoundsToFitLine(Drawable icon) {

        // Keeps the aspect ratio while matching the line height. Example: a line height of 48 and
        // a 32 by 64 icon give a factor of 0.75, a width of 24 and bounds (0, 0, 24, 48). The
        // bounds must be set here because setCompoundDrawables uses the drawable's existing
        // bounds.
        final float iconWidthAdjustFactor = (float)_editInput.getLineHeight() / (float)icon.getIntrinsicHeight();
        final float iconWidth = (float)icon.getIntrinsicWidth() * iconWidthAdjustFactor;

        icon.setBounds(0, 0, Math.round(iconWidth), _editInput.getLineHeight());
    }

    public void setValidator(IValidator validator) {
        _validator = validator;
    }

    public IValidator getValidator() {
        return _validator;
    }

    public String getInputText() {
        return _editInput.getText().toString();
    }

    public EditText getInput() {
        return _editInput;
    }

    /**
     * Reflects the last validation run, not a fresh check; every text change refreshes it.
     */
    public boolean isValid() {
        return _lastValidationResult.isValid();
    }

    public void setCloseListener(OnDialogCloseListener listener) {
        _closeListener = listener;
    }

    /**
     * The listener receives the result, with the field text as the single element of the varargs
     * input.
     */
    private void notifyCloseListener(DialogResult result) {
        if(_closeListener != null)
            _closeListener.onDismiss(result, _editInput.getText().toString());
    }

    /**
     * Called from onCreate and on every text change. internalValidate is overridable, so
     * subclasses decide the result, and this method keeps the button and icon in step with it.
     */
    private void validate() {
        _lastValidationResult = internalValidate();

        _buttonPositive.setEnabled(_lastValidationResult.isValid());

        updateValidatorIcon();
    }

    /**
     * Without a validator no icon is set. A result that reports neither valid nor invalid leaves
     * the previous icon in place.
     */
    private void updateValidatorIcon() {
        if(_validator != null) {
            if (_lastValidationResult.isValid()) {
                _editInput.setCompoundDrawables(null, null, _validIcon, null);
            } else if (_lastValidationResult.isInvalid()) {
                _editInput.setCompoundDrawables(null, null, _invalidIcon, null);
            }
        }
    }

    public void selectAll() {
        // Selects from 0 to the current length, which is the whole text; an empty field gives an
        // empty selection.
        _editInput.setSelection(0, _editInput.getText().length());
    }


    /**
     * The default rule lets the validator decide on the current text; with none installed, any
     * text, including an empty one, is valid.
     */
    protected ValidationResult internalValidate() {
        return _validator != null ? _validator.validate(getInputText()) : ValidationResult.Valid;
    }


    // ============================
    // Inner classes
    // ============================
    private class OnPositiveButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // The listener is notified before dismiss, and it is notified even when auto close is
            // off.
            notifyCloseListener(DialogResult.Positive);
            if(_positiveAutoClose)
                dismiss();
        }
    }

    private class OnNegativeButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Cancel reports Close rather than Negative, and it dismisses regardless of the
            // auto-close flag.
            notifyCloseListener(DialogResult.Close);
            dismiss();
        }

    }

    private class OnEditInputChangeListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // onTextChanged fires on every edit, including programmatic text changes, so the
            // button and icon follow the text immediately.
            validate();
        }
    }

    protected EditText getEditInput() {
        return _editInput;
    }

    /**
     * Replacing the field here does not carry over the text listener or the input type that
     * initChildren set on the original view.
     */
    protected void setEditInput(EditText editInput) {
        _editInput = editInput;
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
     * Takes effect on the next accept click.
     */
    public void setPositiveAutoClose(boolean positiveAutoClose) {
        this._positiveAutoClose = positiveAutoClose;
    }
}
