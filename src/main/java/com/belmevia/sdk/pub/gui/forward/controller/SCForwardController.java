/*
 * Drives the call-forwarding settings screen, with a phone number field, an on/off switch and a
 * save button. Typing turns the switch on when the field holds text and off when it is empty. The
 * phone error and a disabled save button apply only while the switch is on. Saving normalizes the
 * number to E.164 in a background task, then saves or deletes the forward through the service
 * mediator, judging the outcome by the parsed status code. On success it hides the keyboard,
 * stores the forward in the profile, notifies the profile provider, logs an analytics event and
 * sends a finish event.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.ApiResponseParser;
import com.belmevia.sdk.lib.core.ConnectionGuard;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.inputvalidation.PhonenumberValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.forward.decorator.IForwardDecorator;
import com.belmevia.sdk.pub.gui.forward.decorator.SCForwardDecorator;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public class SCForwardController extends SCBaseController<IForwardViewHolder>
        implements IForwardController {

    /**
     * Created in onCreate; onValidateInput does nothing while it is null.
     */
    private PhonenumberValidator _phoneNumberValidator;
    /**
     * Set at construction, but setData can replace it with null, which is why the save task
     * recreates it.
     */
    private SCCallForward _data;
    private IForwardDecorator _decorator;


    public SCForwardController(View view,
                               SCViewDescription viewDescription) {
        super(view, viewDescription);
        // Default decorator. setDecorator before onCreate swaps it, and a null decorator turns
        // decoration off.
        _decorator = new SCForwardDecorator();
        _data = new SCCallForward();
    }

    @Override
    public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
        super.onCreate(context, resultDispatcher);
        final String invalidPhoneNumberHint = context.getString(R.string.sc_hint_enter_phone_number);
        final String defaultCountryCdoe = context.getString(R.string.sc_default_country_code);
        _phoneNumberValidator = new PhonenumberValidator(invalidPhoneNumberHint,
                defaultCountryCdoe);
        // Decorating after the validator exists lets any validation it triggers take effect.
        if (_decorator != null) {
            _decorator.decorate(this);
        }
    }


    public void setDecorator(IForwardDecorator decorator) {
        _decorator = decorator;
    }

    public SCCallForward getData() {
        return _data;
    }

    @Override
    public void setData(final SCCallForward data) {
        _data = data;
        Ln.d("fc_tmp", "SCForwardController.setData() - %s", data);
        // Decorates again so the view reflects the new data.
        if (_decorator != null) {
            _decorator.decorate(this);
        }
    }

    @Override
    public void onEditPhoneNumberChanged(TextView v, Editable text) {
        onValidateInput();
        // Validation above still saw the old switch state. For example, the first character typed
        // with the switch off validates as switch off, and only then is the switch turned on.
        setChecked(getViewHolder().getItemSwtichOnOff(), text.length() > 0);
    }

    @Override
    public void onSwitchOnOffChanged(CompoundButton v, boolean isChecked) {
        onValidateInput();
    }

    @Override
    public void onButtonSaveClick(View v) {
        Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick()");

        // When the guard returns true, the save is abandoned before any background work starts.
        if(ConnectionGuard.handleMustBeOnline(getContext())){
            return;
        }


        new SimpleAsyncTask<Boolean>(getContext(), 0,
                getContext().getString(R.string.sc_msg_std_settings_saved),
                getContext().getString(R.string.sc_msg_unknown_error)) {
            @Override
            protected Boolean doInBackground(Void... params) {
                Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick() - background task...");

                boolean error = true;

                // Covers setData(null).
                if (_data == null) {
                    _data = new SCCallForward();
                }

                final String forwardTo = StringExtra.toNiceString(getText(getViewHolder()
                        .getItemEditPhoneNumber()));
                final PhoneNumberConverter conv = PhoneNumberConverter
                        .instanceE164();

                String res = null;
                // Numbers that fail to normalize, or normalize to fewer than 2 characters (a lone
                // "+" for example), abort the save with false. This check runs only when the
                // switch is on, so an off switch still deletes the forward.
                final String norm = conv.convert(forwardTo);
                final boolean enable = isChecked(getViewHolder()
                        .getItemSwtichOnOff());
                if (enable && (norm == null || norm.length() < 2)) {
                    return false;
                }

                // The raw text is kept only when normalization returned null, which gets past the
                // check above only while the switch is off.
                _data.setForwardTo(norm != null ? norm : forwardTo);
                _data.setEnableForward(enable);

                // Returns the same _data object that was just updated.
                final SCCallForward callForward = getData();

                if (callForward.isEnabled()) {
                    res = C2CallServiceMediator.instance().saveCallForward(callForward.getForwardTo());
                } else {
                    res = C2CallServiceMediator.instance().deleteCallForward();
                }

                // A missing response counts as failure without being parsed.
                if (res == null) {
                    return false;
                }

                final ApiResponseParser apiResponse = new ApiResponseParser(res);
                // Only status code 0 counts as success; any other code makes the task return
                // false.
                error = (apiResponse.getStatusCode() != 0);

                Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick() - background task... - done. Error: %b, response: %s",
                        error, res);

                return !error;
            }

            @Override
            protected void onSuccess(Boolean result) {
                Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick() - onSuccess()");
                // The keyboard is hidden only when the field exists.
                final View editNumber = getViewHolder().getItemEditPhoneNumber();

                if (editNumber != null) {
                    final InputMethodManager imm = (InputMethodManager) SCForwardController.this.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editNumber.getWindowToken(), 0);
                }
                // The profile receives the same SCCallForward instance that this controller holds.
                final SCProfile profile = Providers.getProfileProvider().getData();
                profile.setCallForward(getData());
                Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick() - notify external change - forward: %s",
                getData());
                Providers.getProfileProvider().notifyExternalChange();
                Flurry.onEvent(FlurryEventType.SetCallForward);
                // The finish event is sent only when a request listener is set.
                if(getRequestListener() != null){
                    getRequestListener().onControllerEvent( new SCFinishEvent());
                }
            }


        }.execute();
    }

    @Override
    protected IForwardViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
        return new SCForwardViewHolder(v, vd);
    }

    @Override
    protected void onBindViewHolder(final IForwardViewHolder vh) {
        // Binds the field, then the switch, then the save button.
        onBindEditPhoneNumber(vh);
        onBindSwitchOnOff(vh);
        onBindButtonSave(vh);

    }

    protected void onBindButtonSave(final IForwardViewHolder vh) {
        bindClickListener(vh.getItemButtonSave(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonSaveClick(v);
            }
        });
    }

    protected void onBindEditPhoneNumber(final IForwardViewHolder vh) {
        bindTextWacther(vh.getItemEditPhoneNumber(), new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEditPhoneNumberChanged(vh.getItemEditPhoneNumber(), s);
            }
        });
    }

    protected void onBindSwitchOnOff(final IForwardViewHolder vh) {
        bindCheckChangedListener(vh.getItemSwtichOnOff(),
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        onSwitchOnOffChanged(buttonView, isChecked);
                    }
                });
    }


    protected void onValidateInput() {
        // Skips validation before onCreate has built the validator and when the view has no phone
        // field.
        if (getViewHolder() != null && _phoneNumberValidator != null && getViewHolder().getItemEditPhoneNumber() != null) {
            final String phoneNumber = getText(getViewHolder().getItemEditPhoneNumber());

            final ValidationResult vr = _phoneNumberValidator
                    .validate(phoneNumber);

            // Turning the switch off clears any error, even for an invalid number.
            if (!vr.isValid()
                    && isChecked(getViewHolder().getItemSwtichOnOff())) {
                setError(getViewHolder().getItemEditPhoneNumber(), vr.getDetail());
            } else {
                setError(getViewHolder().getItemEditPhoneNumber(), null);
            }

            // With the switch off, save stays enabled even for an empty field. With the switch on,
            // an invalid number disables it.
            final boolean enabled = isChecked(getViewHolder().getItemSwtichOnOff()) ? vr
                    .isValid() : true;

            setEnabled(getViewHolder().getItemButtonSave(), enabled);
        }
    }
}
