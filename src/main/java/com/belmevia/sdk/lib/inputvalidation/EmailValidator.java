package com.belmevia.sdk.lib.inputvalidation;

import com.belmevia.sdk.lib.util.ParameterTypeValidator;

import java.util.regex.Pattern;

/**
 * Valid for an e-mail address: name@domain.tld without spaces (surrounding spaces are ignored).
 */
public class EmailValidator extends BaseValidator {

	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]{2,}$");

	public EmailValidator(String invalidHint) {
		super(invalidHint);
	}

	@Override
	protected ValidationResultType isValid(Object... data) {
		String text = ((String) data[0]).trim();
		return ValidationResultType.create(EMAIL.matcher(text).matches());
	}

	@Override
	protected boolean validateParameters(Object... data) {
		return ParameterTypeValidator.validate(String.class, data);
	}
}
