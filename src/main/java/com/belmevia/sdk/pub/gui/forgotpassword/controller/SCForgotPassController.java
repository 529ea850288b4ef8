/*
 * Drives a password-reset form made of one email field and one submit button. Each edit re-runs
 * the email validator. The validator's hint is shown as the field error, and the submit button is
 * enabled only while the address is valid. A validity event fires whenever the result flips.
 * Submitting from the button or from the keyboard action sends the address to the service mediator
 * in a background task and calls finish() from the success callback. onCreate must build the
 * validator before validation or submission run.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.inputvalidation.EmailValidator;
import com.belmevia.sdk.lib.inputvalidation.IValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCInputValidityChangedEvent;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

public class SCForgotPassController extends SCBaseController<IForgotPassViewHolder> implements IForgotPassController {
    private IValidator _emailValidator;
    private String _data;
    /**
     * Stays null until the first validation that finds a view holder, and isInputValid reports
     * false while it is null.
     */
    private ValidationResult _validationResult = null;

    public SCForgotPassController(View view,
                               SCViewDescription viewDescription) {
        super(view, viewDescription);
    }

    @Override
    public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
        super.onCreate(context, resultDispatcher);
        final String invalidEmailhint = context.getResources().getString(R.string.sc_hint_enter_email);

        _emailValidator = new EmailValidator(invalidEmailhint);
        // Runs one validation at once, so when a view holder already exists the error text and the
        // button state are set before any typing.
        onValidateInput();
    }

    @Override
    public void setData(String data) {
        _data = data;
        // Stores the value before writing it into the field; validation later reads the field, not
        // _data.
        setText(getViewHolder().getItemEditEmail(), data);
    }

    public String getData() {
        return _data;
    }

    @Override
    public boolean onEditEmailAction(TextView v, int actionId, KeyEvent event) {
        submit();
        // Returns true for every action id and key event, which marks the editor action as
        // consumed, so any keyboard action submits.
        return true;
    }

    @Override
    public void onEditEmailChanged(TextView v, Editable text) {
        // Validation reads the text from the view, so it does not depend on _data being updated
        // first.
        onValidateInput();
        _data = text.toString();
    }

    @Override
    public void onButtonSubmitClick(View v) {
        submit();
    }

    @Override
    protected IForgotPassViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
        return new SCForgotPassViewHolder(v, vd);
    }

    @Override
    protected void onBindViewHolder(final IForgotPassViewHolder vh) {
        if (vh == null) {
            throw new IllegalStateException("ViewHolder must not be null!");
        }

        onBindEditEmail(vh);
        onBindButtonSubmit(vh);
    }

    private void onBindButtonSubmit(final IForgotPassViewHolder vh) {
        bindClickListener(vh.getItemButtonSubmit(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonSubmitClick(v);
            }
        });
    }

    private void onBindEditEmail(final IForgotPassViewHolder vh) {
        bindTextWacther(vh.getItemEditEmail(), new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEditEmailChanged(vh.getItemEditEmail(), s);
            }
        });

        //Forward the enter button click event to controller
        bindEditActionListener(vh.getItemEditEmail(), new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return onEditEmailAction(v, actionId, event);
            }
        });
    }

    protected void onValidateInput() {
        if (getViewHolder() != null) {
            // With no previous result this counts as invalid. The first valid result therefore
            // fires a validity event, while a first invalid result fires none.
            boolean lastVrValid = false;

            if (_validationResult != null && _validationResult.isValid()) {
                lastVrValid = true;
            }

            final String input = getText(getViewHolder().getItemEditEmail());

            _validationResult = _emailValidator.validate(input);

            if (_validationResult.isValid()) {
                setError(getViewHolder().getItemEditEmail(), null);
                setEnabled(getViewHolder().getItemButtonSubmit(), true);
            }
            else {
                setError(getViewHolder().getItemEditEmail(), _validationResult.getDetail());
                setEnabled(getViewHolder().getItemButtonSubmit(), false);
            }

            // Fires only on a flip, for example valid to invalid when the last character of the
            // domain is deleted, and not on every keystroke.
            if (lastVrValid != _validationResult.isValid()) {
                onInputValidityChanged();
            }
        }
    }

    @Override
    public boolean isInputValid() {
        return _validationResult != null && _validationResult.isValid();
    }

    @Override
    public void submit() {
        Ln.d("fc_tmp", "SCForgotPassController.submit()");
        onSubmit();
    }

    protected void onSubmit() {
        // The keyboard action reaches here even while the submit button is disabled, so this guard
        // keeps an invalid address from being sent.
        if(!_emailValidator.getLastResult().isValid()){
            Ln.e("fc_tmp", "* * * Warning: DefaultForgotPassMediator.submit() - email is not valid: %s", getEmail());
            return;
        }

        new SimpleAsyncTask<Boolean>(getContext(), 0,
                getContext().getString(R.string.sc_msg_forgot_password_success),
                getContext().getString(R.string.sc_msg_forgot_password_fail)
        ) {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Takes the address from the field at the time the task runs, not from _data.
                final String email = getEmail();

                Ln.d("fc_tmp", "SCForgotPassController.submit() - background task - email: %s", email);

                // An empty or null address yields false without contacting the service.
                return StringExtra.isNullOrEmpty(email) ? false :
                        C2CallServiceMediator.instance().sendPasswordEmail(email);
            }

            @Override
            protected void onSuccess(Boolean result) {
                Ln.d("fc_tmp", "SCForgotPassController.submit() - success");
                SCForgotPassController.this.finish();
            }

        }.execute();

    }

    private String getEmail() {
        return getText(getViewHolder().getItemEditEmail());
    }

    protected void onInputValidityChanged() {
        fireEvent(new SCInputValidityChangedEvent(_validationResult.isValid()));
    }

}
