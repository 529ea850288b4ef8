/*
 * Runs a subclass check on a worker thread. validate returns Idle immediately, and the real result
 * is delivered later to the listener.
 */
package com.belmevia.sdk.lib.inputvalidation;

import android.os.Handler;

public abstract class BaseAsyncValidator extends BaseValidator implements Runnable {
	
	private static ValidationResult _asyncResult;	
	private Object[] _data;
	/**
	 * The Handler is bound to the looper of the thread that constructs the validator, and the
	 * listener is called back on that thread.
	 */
	private final Handler _asyncValidatedHandler = new Handler();
	private final IValidationListener _listener;
	
	public BaseAsyncValidator(IValidationListener listener){
		super();
		_listener = listener;
	}
	public BaseAsyncValidator(String invalidHint, IValidationListener listener){
		super(invalidHint);
		_listener = listener;
	}
	@Override
	protected final ValidationResultType isValid(Object... data) {
		_data = data;
		new Thread(this).start();
		// This Idle result is what BaseValidator stores as the last result; the real outcome only
		// reaches the listener.
		return ValidationResultType.Idle;
	}

	@Override
	public synchronized void run() {
		boolean isValid = asyncValidate(_data);
		// The invalid hint is read after asyncValidate returns, so a hint the subclass sets during
		// the check ends up in this result.
		final ValidationResult result = new ValidationResult(isValid, getInvalidHint());
		// The field is static, so every async validator instance writes to the same slot.
		_asyncResult = result;
		
		_asyncValidatedHandler.post(new Runnable(){
			public void run(){
				_listener.onValidated(BaseAsyncValidator.this, result);					
			}
		});
	}
	
	protected abstract boolean asyncValidate(Object... data);


		

}
