/*
 * Drives a phone-number verification screen. The number field is normalised through
 * SCPhoneNumberInputHandler, a generated code is sent to that number as a message on a background
 * task, and only the code's hash is stored through SCVerifyNumberFacade. Each edit of the code
 * field hashes the input and compares it with the stored hash; a match marks the profile's own
 * number as verified, pushes the profile to the service and raises SCFinishEvent. setNumber must
 * run before a submit, because it creates the input handler that getNumber reads.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.inputvalidation.EqualAndNotEmptyValidator;
import com.belmevia.sdk.lib.inputvalidation.IValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.lib.util.extra.Md5Extra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.facade.SCVerifyNumberFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.common.SCPhoneNumberInputHandler;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

public class SCVerifyNumberController extends SCBaseController<IVerifyNumberViewHolder> implements IVerifyNumberController {
	
	/**
	 * Set on the background thread in doInBackground and read back in onSuccess on the UI side, so
	 * the number shown in the hint is the one the code was sent to.
	 */
	private String _numberOfSMS;
	/**
	 * Last number passed to setNumberOfSMS with a non-null value; it is substituted into the
	 * enter-code hint.
	 */
	private String _ownNumber;
	private IValidator _pinCodeValidator;
	/**
	 * Null until setNumber runs with an existing number field.
	 */
	private SCPhoneNumberInputHandler _phoneNumberInputHandler;
	

	public SCVerifyNumberController(View v, SCViewDescription vd) {
		super(v, vd);
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		String invalidHint = context.getString(R.string.sc_hint_wrong_pin);
		// Built here rather than in the constructor because the hint text needs the Activity;
		// validateCode returns early while this is null.
		_pinCodeValidator = new EqualAndNotEmptyValidator(invalidHint);
	}

	@Override
	public void onEditPinCodeTextChanged(CharSequence s, int start, int before, int count) {
		// Validation runs on every keystroke, so a correct code is accepted as soon as its last
		// character is typed, with no confirm button.
		validateCode();
	}

	@Override
	public void onEditPinCodeFocusChanged(View v, boolean hasFocus) {
	}
	
	@Override
	public void onEditNumberFocusChanged(View v, boolean hasFocus) {
	}
	

	@Override
	public void onButtonSubmitClick(View v) {
		String successMessage = getContext().getString(R.string.sc_msg_verifynumber_sent_success);
		String failMessage = getContext().getString(R.string.sc_msg_verifynumber_sent_fail);
		// The success or fail message is picked from the Boolean result of doInBackground.
		new SimpleAsyncTask<Boolean>(getContext(), 0, successMessage, failMessage) {
			
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean b = false;
				try {
					String message = SCVerifyNumberController.this.getContext().getString(R.string.sc_verifynumber_pin_message);
					String code = SCVerifyNumberFacade.instance().generateCode(5);
					// The first "%s" in the message template, and any later ones, receive the
					// plain code; only this outgoing text ever holds it unhashed.
					message = message.replace("%s", code);
					
					// Read inside the task, so the number sent to is the E.164 form from the input
					// handler, not the raw field text.
					_numberOfSMS = getNumber();
					
					b =  C2CallServiceMediator.instance().sendMessage(_numberOfSMS, getXCallerId(), message, true, null, false);
					if(b){
						// the code is only kept as md5 hash for later validation
						String md5Code = SCVerifyNumberFacade.instance().saveVerificationData(SCVerifyNumberController.this.getContext(), _numberOfSMS, code);
						// A send that succeeded but whose data could not be saved still counts as
						// a failure, since validateCode would have nothing to compare against.
						b &= md5Code != null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a missing input handler, ends as a failed send
					// instead of crashing the task.
					b = false;
				}
				return b;
			}
			@Override
			protected void onSuccess(Boolean result) {
				// Only after a confirmed send and save are the hint updated, the code views shown
				// and focus moved to the code field.
				setNumberOfSMS(_numberOfSMS);
				onShowPinCodeInput(true);
				SCBaseController.requestFocus(getViewHolder().getItemEditPinCode());
			}
		}
		.execute()
		;
	}
	/**
	 * Hook passed as the caller id of the outgoing message; subclasses can override it, and the
	 * default is null.
	 */
	protected String getXCallerId(){
		return null;
	}

	@Override
	public void onButtonCancelClick(View v) {
		// Cancel ends the attempt: the code views are hidden and the saved hash and number are
		// cleared.
		resetCodeInput();
	}

	
	
	@Override
	public void setNumber(String number) {
		// The number field is optional in the layout; without it no input handler is created.
		if((getViewHolder().getItemEditNumber() != null)){
			String niceNumber = StringExtra.toNiceString(number);
			getViewHolder().getItemEditNumber().setText(niceNumber);
			// The handler is created again on every call, so it always wraps the current views and
			// handler.
			_phoneNumberInputHandler = new SCPhoneNumberInputHandler(this, getViewHolder().getItemEditNumber(), getViewHolder().getItemTextNumberInfo(), getViewHolder().getItemButtonBrowseAreas(), getHandler(), false);
	    	_phoneNumberInputHandler.update(true);
		}
	}
	@Override
	public void setNumberOfSMS(String number) {
		// A null number leaves both _ownNumber and the hint unchanged.
		if(number != null){
			_ownNumber = number;
			String text = getContext().getString(R.string.sc_verifynumber_info_code_text);
			text = text.replace("%s", _ownNumber);
			if(getViewHolder().getItemTextEnterPinCode() != null){
				getViewHolder().getItemTextEnterPinCode().setText(text);
			}
		}
		
	}
	@Override
	public void onShowPinCodeInput(boolean show) {
		// The field is cleared only on a hidden-to-shown change, so a repeated show call does not
		// erase what the user is typing.
		if(!isVisibile(getViewHolder().getItemEditPinCode()) && show)
			setText(getViewHolder().getItemEditPinCode(), "");
		setVisibility(getViewHolder().getItemViewPinCodeInfo(), show);
		setVisibility(getViewHolder().getItemContainerPinCode(), show);
		setVisibility(getViewHolder().getItemButtonCancel(), show);
		
	}

	@Override
	protected IVerifyNumberViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCVerifyNumberViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IVerifyNumberViewHolder vh) {
		Ln.d("fc_tmp", "SCVerifyNumberController.onBindviewHolder()");
		// Each binder forwards listener callbacks to the public on* methods, so subclasses change
		// behaviour by overriding those methods, not by rebinding listeners.
		onBindEditPinCode(vh);
		onBindEditNumber(vh);
		onBindButtonSubmit(vh);
		onBindButtonCancel(vh);
	}

	private void onBindEditPinCode(IVerifyNumberViewHolder vh) {
		bindTextWacther(vh.getItemEditPinCode(), new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onEditPinCodeTextChanged(s, start, before, count);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		bindFocusChangeListener(vh.getItemEditPinCode(), new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onEditPinCodeFocusChanged(v, hasFocus);
			}
		});
	}
	private void onBindEditNumber(IVerifyNumberViewHolder vh) {
		Ln.d("fc_tmp", "SCVerifyNumberController.onBindviewHolder() - %s", vh.getItemEditNumber());
		bindFocusChangeListener(vh.getItemEditNumber(), new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onEditNumberFocusChanged(v, hasFocus);
			}
		});
	}

	private void onBindButtonSubmit(IVerifyNumberViewHolder vh) {
		bindClickListener(vh.getItemButtonSubmit(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonSubmitClick(v);
			}
		});
	}
	
	private void onBindButtonCancel(IVerifyNumberViewHolder vh) {
		bindClickListener(vh.getItemButtonCancel(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonCancelClick(v);
			}
		});
	}
	
	/**
	 * Throws if setNumber never created the handler; onButtonSubmitClick catches this as a failed
	 * send.
	 */
	private String getNumber(){
		return _phoneNumberInputHandler.getE164Number();
	}
	
	public SCPhoneNumberInputHandler getPhoneNumberInputHandler(){
		return _phoneNumberInputHandler;
	}
	
	/**
	 * Returns "" when there is no code field; otherwise the hash of the current text, which can
	 * then be compared to the stored hash.
	 */
	private String getMd5Code(){
		String md5 = "";
		if(getViewHolder().getItemEditPinCode() == null)
			return md5;
		String code = getViewHolder().getItemEditPinCode().getText().toString();
		 md5 = Md5Extra.toMd5(code);
		return md5;
	}

	/**
	 * Also called on success and after too many wrong attempts, so validateCode finds no
	 * verification data afterwards.
	 */
	protected void resetCodeInput(){
		onShowPinCodeInput(false);
		SCVerifyNumberFacade.instance().clearSavedData(getContext());

	}

	protected void onNumberVerified(String number){
		Ln.d("fc_tmp", "SCVerifyNumberController.onNumberVerified() - number");
		
		// Clears the pending data first, so further text changes in the code field no longer
		// trigger verification.
		resetCodeInput();
		final SCProfile profile = Providers.getProfileProvider().getData();
		profile.setOwnNumber(number);
		profile.setOwnNumberVerified(true);
		Providers.getProfileProvider().notifyExternalChange();
		Toast toast = Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_erifynumber_verified), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
		// The profile is changed locally and the toast shown before the server update; a failed
		// update only shows the unknown-error message, and the screen stays open.
		new SimpleAsyncTask<Boolean>(getContext(), 0, null, getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				Ln.d("fc_tmp", "SCVerifyNumberController.doInBackground() - updateing profile: %s", profile);
				return C2CallServiceMediator.instance().updateUserProfile(profile);
			}

			@Override
			protected void onSuccess(Boolean result) {
				// The finish event is sent only after the service accepted the updated profile.
				SCVerifyNumberController.this.getRequestListener().onControllerEvent(new SCFinishEvent());
			}

		}.execute();
	}
	
	
	private void validateCode(){
		EditText editPinCode = getViewHolder().getItemEditPinCode();
		// Nothing is checked before onCreate has built the validator or when the layout has no
		// code field.
		if((_pinCodeValidator == null) || (editPinCode == null))
			return;
		SCVerifyNumberFacade.VerificationData vd = SCVerifyNumberFacade.instance().getVerificationData(getContext());
		// With no pending verification (nothing sent, or cancelled), typing into the field does
		// nothing.
		if(vd == null)
			return;
		
		String md5Code = getMd5Code();
		String savedCode = vd.md5Code;
		String number = vd.number;
		Ln.d("fc_tmp", "Verify number code: %s / %s", savedCode, md5Code);
		// If either hash is empty the input counts as invalid without asking the validator.
		ValidationResult vr = StringExtra.isNullOrEmpty(savedCode, md5Code) ? ValidationResult.InValid : _pinCodeValidator.validate(savedCode, md5Code);
		if(vr.isValid()){
			onNumberVerified(number);
		}
		else{
			// only count as a wrong attempt once the full code has been entered
			if(editPinCode.getText().length() != vd.codeLength)
				return;
			
			// Example: after four wrong full-length entries the count is 4; the fifth returns 5,
			// which meets the limit, so the attempt is reset and the user must request a new code.
			int wrongCodeCount = SCVerifyNumberFacade.instance().incWrongCodeCount(getContext());
			Ln.d("fc_tmp", "* * * Warning - Entered wrong code: %d", wrongCodeCount);
			if(wrongCodeCount >= 5){
				resetCodeInput();
				Toast toast = Toast.makeText(getContext(), R.string.sc_msg_verifynumber_sent_fail_by_attempts, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			}
		}
		
	}
}
