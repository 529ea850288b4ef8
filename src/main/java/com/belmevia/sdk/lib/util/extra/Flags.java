/*
 * Provides bit-mask helpers: test whether any bit of flag is set in mask, and return mask with
 * flag's bits added or cleared.
 */
package com.belmevia.sdk.lib.util.extra;

public class Flags {

	public static boolean isSet(int mask, int flag) {
		return (mask & flag) != 0;
	}
	
	public static int set(int mask, int flag) {
		return mask | flag;
	}

	public static int unset(int mask, int flag) {
		return mask & (~flag);
	}
}
