/*
 * Receives the outcome of an input prompt: whether it was confirmed, and the entered text.
 */
package com.belmevia.sdk.lib.util;

public interface InputCallback {
	public void onInputResult(final boolean isPositiveResult, final String result);
}
