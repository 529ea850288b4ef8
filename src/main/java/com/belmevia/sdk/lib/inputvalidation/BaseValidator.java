/*
 * Template for synchronous validators. validate rejects malformed arguments through
 * validateParameters, asks the subclass for a result type, and wraps it with the hint.
 */
package com.belmevia.sdk.lib.inputvalidation;

public abstract class BaseValidator implements IValidator {

	protected  abstract ValidationResultType isValid(Object...data);

	public BaseValidator(){
		_invalidHint = null;
	}
	public BaseValidator(String invalidHint){
		_invalidHint = invalidHint;
	}
	public final ValidationResult validate(Object... data){
		// Bad argument types throw IllegalArgumentException before isValid runs, so subclasses may
		// cast their arguments without checking.
		if(!validateParameters(data))
			throw new IllegalArgumentException();

		// The hint becomes the detail even when the result is valid.
		_lastResult = new ValidationResult(isValid(data), getInvalidHint());
		return _lastResult;
	}

	public final String getInvalidHint(){
		return _invalidHint;
	}

	protected abstract boolean validateParameters(Object... data);

	protected final void setInvalidHint(String invalidHint){
		this._invalidHint = invalidHint;
		
	}
	
	public ValidationResult getLastResult(){
		return _lastResult;
	}
	
	private ValidationResult _lastResult;
	private String _invalidHint = null;		
}
