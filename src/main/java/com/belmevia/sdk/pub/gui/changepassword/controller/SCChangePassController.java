/*
 * Runs the change-password screen. It puts text watchers on the old, new and retype fields and a
 * click listener on the save button, revalidates all three fields on every edit, and saves the new
 * password on a background task. onCreate must build the validators before anything calls
 * onValidateInput, which dereferences them. Each validation pass sets or clears the per-field
 * errors and enables or disables the save button. It fires SCInputValidityChangedEvent only when
 * the overall result flips. A successful save logs an analytics event and sends SCFinishEvent to
 * the request listener.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.inputvalidation.EqualAndNotEmptyValidator;
import com.belmevia.sdk.lib.inputvalidation.IValidator;
import com.belmevia.sdk.lib.inputvalidation.MinLengthValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.lib.util.Crypt;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCInputValidityChangedEvent;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public class SCChangePassController extends
		SCBaseController<IChangePassViewHolder> implements IChangePassController 
{
	private IValidator _oldPasswordValidator;
	private IValidator _newPassordValidator;
	private IValidator _retypePasswordValidator;
	
	/**
	 * Last overall validation result. It starts false, so the first pass fires a validity event
	 * only if all fields already pass.
	 */
	private boolean _isValid = false;
	
	public SCChangePassController(View v, SCViewDescription vd) {
		super(v, vd);
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher dispatcher) {
		super.onCreate(context, dispatcher);
		
		// The old-password check compares two values and uses the same mismatch hint as the retype
		// check.
		String hintOldPassword = context.getString(R.string.sc_hint_password_mismatch);
		_oldPasswordValidator = new EqualAndNotEmptyValidator(hintOldPassword);
		
		// The minimum length of 6 appears in both the hint text and the validator, so change them
		// together.
		String hintNewPassword = context.getResources().getString(R.string.sc_hint_min_length, 6);
		_newPassordValidator = new MinLengthValidator(hintNewPassword, 6, true);
		
		String hintRetypePassword = context.getString(R.string.sc_hint_password_mismatch);
		_retypePasswordValidator = new EqualAndNotEmptyValidator(hintRetypePassword);
		
		// This initial pass makes the save button and field errors match the fields before the
		// user types. With empty fields the old-password check fails and the button is disabled.
		onValidateInput();
	}

	@Override
	public boolean isInputValid() {
		return _isValid;
	}

	@Override
	public void save() {
		Ln.d("fc_tmp", "DefaultChangePassMediator.save()");
		// Passes the context, 0, and the success and unknown-error message strings to
		// SimpleAsyncTask; the task is made cancelable before it executes.
		SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>(getContext(), 0, 
				getContext().getString(R.string.sc_msg_change_password_success), 
				getContext().getString(R.string.sc_msg_unknown_error)) {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				// An empty new password yields false without calling the service; otherwise the
				// result comes from C2CallServiceMediator.changePassword.
				String pw = getText(getViewHolder().getItemEditNewPassword());
				return StringExtra.isNullOrEmpty(pw) ? false : 
					C2CallServiceMediator.instance().changePassword(pw);
			}

			@Override
			protected void onSuccess(Boolean result) {
				// Records the ChangePassword analytics event, then sends SCFinishEvent to the
				// request listener if one is set.
				Flurry.onEvent(FlurryEventType.ChangePassword);
				if(getRequestListener() != null) {
					getRequestListener().onControllerEvent(new SCFinishEvent());
				}
			}
			
			
		};
		task.setCancelable(true);
		task.execute();
	}
	
	@Override
	public void onEditOldPassChanged(TextView tv, Editable s) {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onEditOldPassChanged()");
		onValidateInput();
	}

	@Override
	public void onEditNewPassChanged(TextView tv, Editable s) {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onEditNewPassChanged()");
		onValidateInput();
	}

	@Override
	public void onEditRetypePassChanged(TextView tv, Editable s) {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onEditRetypePassChanged()");
		onValidateInput();
	}
	
	@Override
	public void onButtonSaveClick(View v) {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onButtonSaveClick()");
		// save does not re-check _isValid. The enabled state that onValidateInput gives the save
		// button is what keeps invalid input from reaching it by click.
		save();
	}

	@Override
	protected IChangePassViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCChangePassViewHolder(v, vd);
	}
	
	@Override
	protected void onBindViewHolder(final IChangePassViewHolder vh) {
		// The edit-field bind helpers below skip fields that are missing, but a null holder is a
		// setup error.
		if(vh == null)
			throw new IllegalStateException("ViewHolder must not be null!");
		
		onBindEditNewPassword(vh);
		onBindEditOldPassword(vh);
		onBindEditRetypePassword(vh);
		onBindSaveButton(vh);
	}

	private void onBindSaveButton(final IChangePassViewHolder vh) {
		bindClickListener(vh.getItemButtonSave(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonSaveClick(v);				
			}
		});
	}
	
	/**
	 * Each watcher acts only in afterTextChanged, once the edit is applied, so validation reads
	 * the updated text.
	 */
	private void onBindEditNewPassword(final IChangePassViewHolder vh) {
		if(vh.getItemEditNewPassword() != null) {
			vh.getItemEditNewPassword().addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					onEditNewPassChanged(vh.getItemEditNewPassword(), s);
					
				}
			});
		}
	}

	private void onBindEditOldPassword(final IChangePassViewHolder vh) {
		if(vh.getItemEditOldPassword() != null) {
			vh.getItemEditOldPassword().addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					onEditOldPassChanged(vh.getItemEditOldPassword(), s);
				}
			});
		}
	}

	private void onBindEditRetypePassword(final IChangePassViewHolder vh) {
		if(vh.getItemEditRetypePassword() != null) {
			vh.getItemEditRetypePassword().addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					onEditRetypePassChanged(vh.getItemEditRetypePassword(), s);
				}
			});
		}
	}
	
	protected void onInputValid() {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onInputValid()");
		if(getViewHolder().getItemButtonSave() != null)
			getViewHolder().getItemButtonSave().setEnabled(true);
	}

	protected void onInputInvalid() {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onInputInvalid() - buttonSave: %s", getViewHolder().getItemButtonSave());
		if(getViewHolder().getItemButtonSave() != null)
			getViewHolder().getItemButtonSave().setEnabled(false);
	}

	/**
	 * Runs all three validators on every call, with no stop at the first failure, so each field's
	 * error is set or cleared every time. It does nothing while there is no view holder.
	 */
	protected void onValidateInput() {
		if(getViewHolder() != null) {
			boolean isValid = true;
			
			String passOld = getText(getViewHolder().getItemEditOldPassword());
			String passNew = getText(getViewHolder().getItemEditNewPassword());
			String passRetype = getText(getViewHolder().getItemEditRetypePassword());
			// The typed old password is hashed with Crypt.getSHA1 before the comparison, so it
			// matches only if getPassword() returns the same SHA-1 form.
			String oldPassSha1 = Crypt.getSHA1(passOld);
			
			ValidationResult resultOld = _oldPasswordValidator.validate(oldPassSha1, C2CallServiceMediator.instance().getPassword());
			ValidationResult resultNew = _newPassordValidator.validate(passNew);
			// The retype entry is compared against the new password, not the old one; both must be
			// equal and non-empty.
			ValidationResult resuldRetype = _retypePasswordValidator.validate(passNew, passRetype);
			
			if(!resultOld.isValid()) {
				setError(getViewHolder().getItemEditOldPassword(), resultOld.getDetail());
				isValid = false;
			}
			else {
				setError(getViewHolder().getItemEditOldPassword(), null);
			}
			
			
			if(!resultNew.isValid()) {
				setError(getViewHolder().getItemEditNewPassword(), resultNew.getDetail());
				isValid = false;
			}
			else {
				setError(getViewHolder().getItemEditNewPassword(), null);
			}
			
			if(!resuldRetype.isValid()) {
				setError(getViewHolder().getItemEditRetypePassword(), resuldRetype.getDetail());
				isValid = false;
			}
			else {
				setError(getViewHolder().getItemEditRetypePassword(), null);
			}
			
			if(isValid)
				onInputValid();
			else
				onInputInvalid();
			
			// Example: a valid form gets a 5-character new password. isValid becomes false while
			// _isValid was true, so one event fires with false. Later edits that stay invalid fire
			// none.
			boolean validityChanged = _isValid != isValid;
			_isValid = isValid;

			if(validityChanged)
				onInputValidityChanged();
		}
	}

	protected void onInputValidityChanged() {
		// Listeners receive the already updated _isValid.
		fireEvent(new SCInputValidityChangedEvent(_isValid));
		
	}
}
