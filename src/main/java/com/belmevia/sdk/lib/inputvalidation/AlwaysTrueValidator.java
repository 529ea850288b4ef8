package com.belmevia.sdk.lib.inputvalidation;

/**
 * Accepts any input without checking it. Each validate call returns a fresh valid result with no
 * detail, while getLastResult always returns the shared Valid instance.
 */
public class AlwaysTrueValidator implements IValidator {

	@Override
	public ValidationResult validate(Object... data) {
		return new ValidationResult(true);
	}

	@Override
	public ValidationResult getLastResult() {
		//always valid...
		return ValidationResult.Valid;
	}

}
