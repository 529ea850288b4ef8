package com.belmevia.sdk.lib.inputvalidation;

/**
 * Common contract for validators: check variable arguments and recall the most recent result.
 */
public interface IValidator {
	ValidationResult validate(Object...data);
	ValidationResult getLastResult();
}
