/*
 * Accepts one string when converting it to E.164 with the default country code yields a result
 * longer than 3 characters.
 */
package com.belmevia.sdk.lib.inputvalidation;

import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberFormat;
import com.belmevia.sdk.lib.util.ParameterTypeValidator;
import com.belmevia.sdk.lib.util.extra.StringExtra;

public class PhonenumberValidator extends BaseValidator {

	PhoneNumberConverter _numberConverter;
	@Override
	protected ValidationResultType isValid(Object... data) {
		boolean isValid = false;

		String input = (String)data[0];
		String e164Number = _numberConverter.convert(input);
		// An empty or null conversion result, or one of 3 or fewer characters, counts as invalid.
		if(!StringExtra.isNullOrEmpty(e164Number) && e164Number.length() > 3)
			isValid = true;

		return ValidationResultType.create(isValid);
	}

	@Override
	protected boolean validateParameters(Object... data) {
		return ParameterTypeValidator.validate(String.class, data);
	}

	/**
	 * The default country code is passed to the converter for input that carries no country code
	 * of its own.
	 */
	public PhonenumberValidator(String invalidHint, String defaultCountryCode) {
		super(invalidHint);
		_numberConverter = new PhoneNumberConverter(PhoneNumberFormat.E164, defaultCountryCode);
	}

}
