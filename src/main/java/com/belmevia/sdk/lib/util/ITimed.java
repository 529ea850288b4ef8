/*
 * Ordered objects that expose a long timestamp; compareTo is left to each implementer.
 */
package com.belmevia.sdk.lib.util;

public interface ITimed extends Comparable<ITimed>{
	public long getTimestamp();
}
