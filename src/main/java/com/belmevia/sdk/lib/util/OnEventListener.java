/*
 * Single-method listener that receives one event argument of type ArgType.
 */
package com.belmevia.sdk.lib.util;

public interface OnEventListener<ArgType> {
	public void onEvent(final ArgType argument);
}
