/*
 * Drives an invite form with first name, last name, email and message fields and a submit button.
 * onBindViewHolder attaches a watcher to every field, so any edit reruns onValidateInput. That
 * method checks only the email, shows or clears its error, toggles the submit button and reports
 * any change of validity to the request listener. onCreate builds the email validator and runs the
 * first check. Submitting builds an SCInvitation from the fields, sends it in a background task
 * and finishes the controller on success.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.inputvalidation.EmailValidator;
import com.belmevia.sdk.lib.inputvalidation.IValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.lib.util.extra.EmailExtra;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCInputValidityChangedEvent;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public class SCInviteController extends SCBaseController<IInviteViewHolder> implements IInviteController{

	
	/**
	 * Built in onCreate; onValidateInput dereferences it, so validation relies on onCreate having
	 * run first.
	 */
	private IValidator _emailValidator;
	/**
	 * Holds the last validity result and starts false, so the first check fires
	 * onInputValidityChanged only when the email is valid.
	 */
	private boolean _isValid;
	
	
	public SCInviteController(View v, SCViewDescription viewDescription) {
		super(v, viewDescription);
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(context, resultDispatcher);
		
		String invalidEmailHint = context.getResources().getString(R.string.sc_hint_enter_email);
		_emailValidator = new EmailValidator(invalidEmailHint);
		onValidateInput();
	}
	

	@Override
	public void setData(SCInvitation invitation) {
		// A null invitation leaves every field as it is.
		if(invitation != null){
			setText(getViewHolder().getItemEditFirstname(), invitation.getFirstName());
			setText(getViewHolder().getItemEditLastname(), invitation.getLastName());
			setText(getViewHolder().getItemEditEmail(), invitation.getEmail());
			setText(getViewHolder().getItemEditMessage(), invitation.getMessage());
		}
	}

	@Override
	public void onEditFirstnameChanged(TextView v, Editable text) {
		// Names and message are never validated themselves; editing any field reruns the same
		// email check.
		onValidateInput();
	}

	@Override
	public void onEditLastnameChanged(TextView v, Editable text) {
		onValidateInput();
	}

	@Override
	public void onEditEmailChanged(TextView v, Editable text) {
		Ln.d("fc_tmp", "DefaultInviteMediator.onEditEmailChanged()");
		onValidateInput();
	}

	@Override
	public void onEditMessageChanged(TextView v, Editable text) {
		onValidateInput();
	}

	@Override
	public void onButtonSubmitClick(View v) {
		submit();
	}
	
	@Override
	public void submit(){
		
		// The invite is sent only when handleMustBeOnline returns false.
		if(!handleMustBeOnline()){			
		
			new SimpleAsyncTask<Boolean>(getContext(), 
					0L, 
					getContext().getString(R.string.sc_msg_contact_import_success), 
					getContext().getString(R.string.sc_msg_contact_import_fail)){
	
						@Override
						protected Boolean doInBackground(Void... params) {
							// The invitation is read from the fields when the task runs in the
							// background, not when submit is called.
							SCInvitation invitation = onCreateInvitation();
							boolean success =  C2CallServiceMediator.instance().inviteFriend(invitation, true);
							return success;
						}
	
						@Override
						protected void onSuccess(Boolean result) {
							// The single-invite event is recorded before the controller finishes.
							Flurry.onEvent(FlurryEventType.InviteSingle);
							finish();
						}
			}.execute();
		}
	}

	
	@Override
	public boolean isInputValid(){
		return _isValid;
	}

	protected SCInvitation onCreateInvitation(){
		IInviteViewHolder vh = getViewHolder();
		String message = getText(vh.getItemEditMessage());
		// A null or whitespace-only message, such as "   " whose trim has length 0, is replaced by
		// the default invite text.
		if(message == null || message.trim().length() == 0){
			message = EmailExtra.getEmailInviteText(C2CallSdk.context());
				
		}
		return new SCInvitation(getText(vh.getItemEditFirstname()), 
									getText(vh.getItemEditLastname()), 
										getText(vh.getItemEditEmail()), 
											message);
	}
	



	@Override
	protected IInviteViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCInviteViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IInviteViewHolder vh){
		if(vh == null){
			throw new IllegalStateException("ViewHolder must not be null!");
		}
		
		// The four fields are bound before the submit button.
		onBindEditFirstname(vh);
		onBindEditLastname(vh);
		onBindEditEmail(vh);
		onBindEditMessage(vh);
		onBindButtonSubmit(vh);
	}
	

	private void onBindEditFirstname(final IInviteViewHolder vh){
		bindTextWacther(vh.getItemEditFirstname(), new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				onEditFirstnameChanged(vh.getItemEditFirstname(), s);
			}
		});

	}
	
	private void onBindEditLastname(final IInviteViewHolder vh){
		bindTextWacther(vh.getItemEditLastname(), new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				onEditLastnameChanged(vh.getItemEditLastname(), s);
			}
		});
	}

	private void onBindEditEmail(final IInviteViewHolder vh){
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
	}
	
	private void onBindEditMessage(final IInviteViewHolder vh){
		
		// The message field is prefilled from the default-invite preference, with the default
		// invite text as the fallback value. Because it is set before the watcher is attached,
		// this prefill does not trigger onValidateInput.
		String message = PreferenceExtra.getString(getContext(), 
				getContext().getResources().getString(R.string.key_defaultInviteMessage), 
					EmailExtra.getEmailInviteText(C2CallSdk.context()));		

		setText(getViewHolder().getItemEditMessage(), message);

		bindTextWacther(vh.getItemEditMessage(), new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				onEditMessageChanged(vh.getItemEditMessage(), s);
			}
		});
	}
	
	private void onBindButtonSubmit(final IInviteViewHolder vh){
		bindClickListener(getViewHolder().getItemButtonSubmit(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonSubmitClick(v);
			}
		});
		
	}

	
	protected void onValidateInput(){
		// Without a view holder nothing is checked and _isValid keeps its previous value.
		if(getViewHolder() != null ){
			String email = getText(getViewHolder().getItemEditEmail());
			ValidationResult result = _emailValidator.validate(email);
			boolean isValid = result.isValid();
			// The error and the button state are applied on every run, even when validity did not
			// change.
			if(isValid){
				onInputValid(result);
			}
			else{
				onInputInvalid(result);
			}
			
			// Example: with _isValid true and the email edited to a value the validator rejects,
			// changed is true and an event with false is sent; a second rejected edit sends no
			// event.
			boolean changed = _isValid != isValid;
			_isValid = isValid;		
			if(changed){
				onInputValidityChanged();			
			}
		}
	}
	
	
	protected void onInputValidityChanged() {
		// The event carries _isValid, which onValidateInput has already updated to the new result.
		if(getRequestListener() != null){
			getRequestListener().onControllerEvent(new SCInputValidityChangedEvent(_isValid));
		}
	}


	
	private void onInputInvalid(ValidationResult result) {
		setError(getViewHolder().getItemEditEmail(), result.getDetail());
		setEnabled(getViewHolder().getItemButtonSubmit(), false);
	}

	private void onInputValid(ValidationResult result) {
		// Passing null clears any error shown by an earlier invalid check.
		setError(getViewHolder().getItemEditEmail(), null);
		setEnabled(getViewHolder().getItemButtonSubmit(), true);
	}


}
