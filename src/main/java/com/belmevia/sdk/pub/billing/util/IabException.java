package com.belmevia.sdk.pub.billing.util;

/**
 * A failed in-app billing operation; the message holds the response.
 */
public class IabException extends Exception {
	private static final long serialVersionUID = 1L;

	public IabException(int response, String message) {
		super(new IabResult(response, message).getMessage());
	}
}
