/*
 * Accepts one string whose length, optionally after trimming, is at least the given minimum.
 */
package com.belmevia.sdk.lib.inputvalidation;

import com.belmevia.sdk.lib.util.ParameterTypeValidator;

public class MinLengthValidator extends BaseValidator {

	public MinLengthValidator(String invalidHint, int minLength, boolean trim){
		super(invalidHint);
		_minLength = minLength;
		_trim = trim;
	}
	public MinLengthValidator(String invalidHint, int minLength){
		this(invalidHint, minLength, false);
	}

	@Override
	protected ValidationResultType isValid(Object... data) {
		boolean isValid = false;

		String text = (String)data[0];
		// With a minimum of 3, the input "  ab " has length 5 and passes untrimmed, but trimming
		// leaves "ab" of length 2, which fails.
		if(_trim)
			text = text.trim();


		if(text.length() >= _minLength)
			isValid = true;

		return ValidationResultType.create(isValid);
	}

	@Override
	protected boolean validateParameters(Object... data) {
		return ParameterTypeValidator.validate(String.class, data);
	}

	private boolean _trim = false;
	private int _minLength;

}
