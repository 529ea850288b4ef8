package com.belmevia.sdk.lib.inputvalidation;

/**
 * Callback that receives the result of a validation finished off the caller's thread.
 */
public interface IValidationListener {
	void onValidated(IValidator iValidator, ValidationResult asyncValidationResult);

}
