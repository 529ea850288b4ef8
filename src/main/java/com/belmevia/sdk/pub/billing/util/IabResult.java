package com.belmevia.sdk.pub.billing.util;

/**
 * Outcome of an in-app billing operation: the billing response code (0 is success, negative
 * codes are IabHelper's own errors) and a message.
 */
public class IabResult {
	private final int _response;
	private final String _message;

	public IabResult(int response, String message) {
		_response = response;
		_message = message == null || message.trim().length() == 0
				? IabHelper.getResponseDesc(response)
				: message + " (response: " + IabHelper.getResponseDesc(response) + ")";
	}

	public int getResponse() {
		return _response;
	}

	public String getMessage() {
		return _message;
	}

	public boolean isSuccess() {
		return _response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + _message;
	}
}
