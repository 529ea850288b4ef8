/*
 * Accepts two strings only when both are non-null, non-empty and equal. For example, "abc" and
 * "abc" pass, while "" and "" fail.
 */
package com.belmevia.sdk.lib.inputvalidation;

import com.belmevia.sdk.lib.util.ParameterTypeValidator;

public class EqualAndNotEmptyValidator  extends BaseValidator {

	public EqualAndNotEmptyValidator(String invalidHint) {
		super(invalidHint);
	}

	@Override
	protected ValidationResultType isValid(Object... data) {
		boolean isMatching = true;

		String text1 = (String)data[0];
		String text2 = (String)data[1];

		boolean isNotNullOrEmpty = 
				text1 != null && text2 != null &&
				text1.length() > 0 && text2.length() > 0;
		
		// isMatching is always true, so this expression reduces to the non-empty-and-equal test.
		return ValidationResultType.create(isNotNullOrEmpty && text1.equals(text2) ? isMatching : !isMatching);
	}

	@Override
	protected boolean validateParameters(Object... data) {
		return ParameterTypeValidator.validate(String.class, String.class, data);
	}
	


}
