/*
 * Drives a registration form. Text watchers on the email, name and password fields copy each edit
 * into the held SCRegistrationData and revalidate the whole form. Validation sets field errors,
 * enables or disables the register button, and fires an SCInputValidityChangedEvent when overall
 * validity flips. Pressing register validates again, then sends the data through the service
 * mediator on a SimpleAsyncTask and routes the integer response to the success or failure handler.
 * The three validators stay null until onCreate builds them, so onValidateInput must not be
 * reached with a view holder before onCreate has run.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.inputvalidation.EmailValidator;
import com.belmevia.sdk.lib.inputvalidation.EqualAndNotEmptyValidator;
import com.belmevia.sdk.lib.inputvalidation.IValidator;
import com.belmevia.sdk.lib.inputvalidation.MinLengthValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCInputValidityChangedEvent;
import com.belmevia.sdk.pub.gui.dialog.SCDialogCountrySelection;
import com.belmevia.sdk.pub.gui.register.decorator.IRegisterDecorator;
import com.belmevia.sdk.pub.gui.register.decorator.SCRegisterDecorator;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public class SCRegisterController extends SCBaseController<IRegisterViewHolder>
		implements IRegisterController{


    /**
     * Starts as an empty record so edits have a target even when no data is passed; the
     * constructors and setData only ever replace it with a non-null value.
     */
    private SCRegistrationData _data = new SCRegistrationData();
    /**
     * Default decorator, applied in onCreate and again whenever the data or the decorator is
     * replaced.
     */
    private IRegisterDecorator _decorator = new SCRegisterDecorator();
    /**
     * Overall validity from the last onValidateInput pass. It starts false, so an initially
     * invalid form fires no change event, while the first valid result does.
     */
    boolean _isValid;
    /**
     * Field validators, created in onCreate with hint texts taken from the activity's resources.
     */
    private IValidator _emailValidator;
    private IValidator _passwordValidator;
    private IValidator _retypePasswordValidator;

    /**
     * A null data argument keeps the default empty record instead of storing null.
     */
    public SCRegisterController(View view, SCViewDescription viewDescription, SCRegistrationData data) {
        super(view, viewDescription);
        if(data != null){
            _data = data;
        }
    }

    public SCRegisterController(View view, SCViewDescription viewDescription){
        this(view, viewDescription, null);
    }

	/**
	 * Hands this controller to the current _decorator field; nothing happens when that field is
	 * null.
	 */
	protected void onDecorate(IRegisterDecorator decorator) {
		if(_decorator != null){
			_decorator.decorate(this);
		}
	}

	@Override
	public void setDecorator(IRegisterDecorator decorator) {
		// Setting null leaves the controller undecorated, because onDecorate skips a null
		// decorator.
		_decorator = decorator;
		onDecorate(_decorator);
	}

    @Override
    public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
        super.onCreate(context, resultDispatcher);
        String emailHint = context.getString(R.string.sc_hint_wrong_email);
        _emailValidator = new EmailValidator(emailHint);

        // The same minimum of 6 characters is formatted into the hint and passed to the validator,
        // so the message and the rule must be edited together.
        String passwordHint = context.getResources().getString(R.string.sc_hint_min_length, 6);
        _passwordValidator = new MinLengthValidator(passwordHint, 6, true);

        String retypePasswordHint = context.getString(R.string.sc_hint_password_mismatch);
        _retypePasswordValidator = new EqualAndNotEmptyValidator(retypePasswordHint);
        // Decorating last means the decorator sees a controller whose validators already exist.
        onDecorate(_decorator);
    }

	@Override
	protected IRegisterViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCRegisterViewHolder(v,vd);
	}

	@Override
	public void setData(SCRegistrationData data) {
		// Null is replaced by a fresh empty record so later setters on _data never hit null;
		// decoration is then applied again.
		_data = data == null 
				? new SCRegistrationData() 
				: data;
		onDecorate(_decorator);
	}

	@Override
	public SCRegistrationData getData() {
		return _data;
	}
	
	@Override
	public void onChooseCountryClicked(View v) {
        Ln.d("fc_tmp", "DefaultRegisterMediator.onChooseCountryClicked()");
		
		final SCDialogCountrySelection dlg = new SCDialogCountrySelection(getContext(), true, false);
		dlg.setTitle(R.string.sc_register_label_country);
		// The chosen country is read when the dialog is dismissed; a null selection leaves both
		// the data and the country label unchanged.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Ln.d("fc_tmp", "DefaultRegisterMediator.onChooseCountryClicked() - onDismiss()");
				SCCountry c = dlg.getSelection();
				if (c == null) {
					Ln.d("fc_tmp", "DefaultRegisterMediator.onChooseCountryClicked() - onDismiss() - country is null");
				} else {
				    SCRegisterController.this.onCountrySelected(c);
				}
			}
		});
		dlg.show();
	}

	/**
	 * Stores the country's name, not the object, in the data and shows the same name in the
	 * country item.
	 */
	protected void onCountrySelected(SCCountry c){
		_data.setCountry(c.getName());
        setText(getViewHolder().getItemChooseCountry(), c.getName());
	}
	
	@Override
	public void onButtonRegisterClicked(View v) {
        Ln.d("fc_tmp", "DefaultRegisterMediator.onButtonRegisterClicked()");
		register();
	}
	
    @Override
	public void register(){
        Ln.d("fc_tmp", "DefaultRegisterMediator.register()");

        // An invalid form never starts a network call. It reports failure with -1, which matches
        // no special case in onRegisterFailed and so shows the generic failure toast.
        if (!onValidateInput()){
            Ln.d("fc_tmp", "DefaultRegisterMediator.register() - validation failed!");
            onRegisterFailed(-1);
        } else {

		    ensureDataNotNull();

		    (new SimpleAsyncTask<Integer>(getContext()) {
			    @Override
			    protected Integer doInBackground(Void... params) {
				    Ln.d("fc_tmp", "DefaultRegisterMediator.register() - async register...");
				    Flurry.onEvent(FlurryEventType.RegisterClicked);
				    int response = C2CallServiceMediator.instance().registerNewUser(
                            SCRegisterController.this._data);
				    Ln.d("fc_tmp", "DefaultRegisterMediator.register() - async register... - done. Response: %d",response);
				    return response; 
			    }
			
			    @Override
			    protected void onSuccess(Integer result) {
				
				    // response codes 0 and 14 both count as a successful registration
				    if(result == 0 ||
					    result == 14) {
                        SCRegisterController.this.onRegisterSuccess();
				    }
				    else {
                        SCRegisterController.this.onRegisterFailed(result);
				    }
			    }
		    }).execute();
        }
	}
    
    @Override
	public void onRegisterSuccess(){
        Ln.d("fc_tmp", "DefaultRegisterMediator.onRegisterSuccess()");
		Flurry.onEvent(FlurryEventType.RegisterSuccess);
		
        ToastExtra.showToast(getContext(), 
        		R.string.sc_msg_register_success, 
        		Toast.LENGTH_SHORT,
        		Gravity.CENTER);
        fireEvent(new SCFinishEvent());
	}
	
    @Override
	public void onRegisterFailed(int error){
        Ln.d("fc_tmp", "DefaultRegisterMediator.onRegisterFailed() - %d", error);
		
        Flurry.onEvent(FlurryEventType.RegisterFailed);
		boolean handled = false;
		
		switch(error){
		case 4:
        	ToastExtra.showToast(getContext(), 
        			R.string.sc_hint_wrong_email, 
            		Toast.LENGTH_SHORT,
            		Gravity.CENTER);
        	handled = true;
			break;
		}
		if(!handled){
        	ToastExtra.showToast(getContext(), 
            		R.string.sc_msg_register_fail,
            		Toast.LENGTH_SHORT,
            		Gravity.CENTER);
		}
	}

    @Override
    public void onInputInvalid() {
        setEnabled(getViewHolder().getItemButtonRegister(), false);
    }

    @Override
    public void onInputValid() {
        setEnabled(getViewHolder().getItemButtonRegister(), true);
    }

    @Override
    public boolean onValidateInput() {

        boolean isValid = false;

        if(getViewHolder() != null) {
            isValid = true;
            String email = getText(getViewHolder().getItemEditEmail());
            String pass = getText(getViewHolder().getItemEditPassword());
            String passRetype = getText(getViewHolder().getItemEditPasswordRetype());

            ValidationResult resultEmail = _emailValidator.validate(email);
            ValidationResult resultPass = _passwordValidator.validate(pass);
            // The retype check compares against the password field's current text, not the stored
            // data.
            ValidationResult resultPassRetype = _retypePasswordValidator.validate(pass, passRetype);

            if (!resultEmail.isValid()) {
                setError(getViewHolder().getItemEditEmail(), resultEmail.getDetail());
                isValid = false;
            } else {
                setError(getViewHolder().getItemEditEmail(), null);
            }
            if (!resultPass.isValid()) {
                setError(getViewHolder().getItemEditPassword(), resultPass.getDetail());
                isValid = false;
            } else {
                setError(getViewHolder().getItemEditPassword(), null);
            }
            if (!resultPassRetype.isValid()) {
                setError(getViewHolder().getItemEditPasswordRetype(), resultPassRetype.getDetail());
                isValid = false;
            } else {
                setError(getViewHolder().getItemEditPasswordRetype(), null);
            }

            if(isValid){
                onInputValid();
            }
            else {
                onInputInvalid();
            }

            // changed is true only when this result differs from the previous pass, so typing in a
            // form that stays valid fires no repeated events.
            boolean changed = _isValid == isValid
                    ? false
                    : true;

            // Must be stored before onInputValidityChanged, which reads _isValid to build the
            // event.
            _isValid = isValid;

            if(changed){
                onInputValidityChanged();
            }
        }
        return isValid;
    }

    protected void onInputValidityChanged(){
        fireEvent(new SCInputValidityChangedEvent(_isValid));
    }

    /** ****************************************** **/
	/** Utility methods							   **/
	/** ****************************************** **/
	
	private void ensureDataNotNull() {
		// Guards register and the field setters below against writing to a null record.
		if(_data == null){
			throw new IllegalStateException("RegistrationData must not be null!");
		}
	}

	/** ****************************************** **/
	/** Events									   **/
	/** ****************************************** **/


	@Override
	public void onEditEmailChanged(TextView v, Editable text) {
		ensureDataNotNull();
    	// Each field handler copies the new text into _data before revalidating, so the record
    	// follows the form and the button state is refreshed on every edit.
    	_data.setEmail(text.toString());
        onValidateInput();
	}

	@Override
	public void onEditFirstnameChanged(TextView v, Editable text) {
		ensureDataNotNull();
		_data.setFirstName(text.toString());
        onValidateInput();
	}

	@Override
	public void onEditLastnameChanged(TextView v, Editable text) {
		ensureDataNotNull();
		_data.setLastName(text.toString());
        onValidateInput();
	}

	@Override
	public void onEditPasswordChanged(TextView v, Editable text) {
		ensureDataNotNull();
    	_data.setPassword(text.toString());
        onValidateInput();
	}

	@Override
	public void onEditPasswordRetypeChanged(TextView v, Editable text) {
        // The retype text is never stored in the data; it is only compared during validation.
        onValidateInput();
	}

	/** ****************************************** **/
	/** Bindings								   **/
	/** ****************************************** **/

	@Override
	protected void onBindViewHolder(IRegisterViewHolder vh) {
		onBindEditEmail(vh);
		onBindEditFirstname(vh);
		onBindEditLastname(vh);
		onBindEditPassword(vh);
		onBindEditPasswordRetype(vh);
		onBindButtonRegister(vh);
		onBindChooseCountry(vh);
	}

	private void onBindChooseCountry(final IRegisterViewHolder vh) {
		bindClickListener(vh.getItemChooseCountry(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChooseCountryClicked(vh.getItemButtonRegister());
			}
		});
	}

	private void onBindButtonRegister(final IRegisterViewHolder vh) {
		bindClickListener(vh.getItemButtonRegister(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonRegisterClicked(vh.getItemButtonRegister());
			}
		});
	}

	private void onBindEditEmail(final IRegisterViewHolder vh) {
		// Only afterTextChanged is used; it receives the field's full text after each change.
		bindTextWacther(vh.getItemEditEmail(), new TextWatcher() {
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
				onEditEmailChanged(vh.getItemEditEmail(), s);
			}
		});
	}

	private void onBindEditFirstname(final IRegisterViewHolder vh) {
		bindTextWacther(vh.getItemEditFirstname(), new TextWatcher() {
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
				onEditFirstnameChanged(vh.getItemEditFirstname(), s);
			}
		});
	}

	private void onBindEditLastname(final IRegisterViewHolder vh) {
		bindTextWacther(vh.getItemEditLastname(), new TextWatcher() {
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
				onEditLastnameChanged(vh.getItemEditLastname(), s);
			}
		});
	}

	private void onBindEditPassword(final IRegisterViewHolder vh) {
		bindTextWacther(vh.getItemEditPassword(), new TextWatcher() {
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
				onEditPasswordChanged(vh.getItemEditPassword(), s);
			}
		});
	}

	private void onBindEditPasswordRetype(final IRegisterViewHolder vh) {
		bindTextWacther(vh.getItemEditPasswordRetype(), new TextWatcher() {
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
				onEditPasswordRetypeChanged(vh.getItemEditPasswordRetype(), s);
			}
		});
	}
}
