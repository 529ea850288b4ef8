/*
 * Accepts one string that StringExtra.isNullOrEmpty does not flag, so null and "" fail.
 */
package com.belmevia.sdk.lib.inputvalidation;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.ParameterTypeValidator;

public class NotEmptyValidator extends BaseValidator {

	public NotEmptyValidator(String invalidHint) {
		super(invalidHint);
	}

	@Override
	protected ValidationResultType isValid(Object... data) {
		boolean isValid = false;

		String text = (String)data[0];

		if(!StringExtra.isNullOrEmpty(text))
			isValid = true;

		return ValidationResultType.create(isValid);
	}

	@Override
	protected boolean validateParameters(Object... data) {
		return ParameterTypeValidator.validate(String.class, data);
	}

}
