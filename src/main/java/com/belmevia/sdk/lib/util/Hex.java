package com.belmevia.sdk.lib.util;

public class Hex {

	/**
	 * Hex digits to bytes, two digits per byte.
	 *
	 * @throws IllegalArgumentException for an odd number of digits or a character that is no hex
	 *             digit
	 */
	public static byte[] decodeHex(char[] data) {
		if ((data.length & 1) != 0) {
			throw new IllegalArgumentException("Odd number of hex digits");
		}
		byte[] out = new byte[data.length / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) ((digit(data[i * 2]) << 4) | digit(data[i * 2 + 1]));
		}
		return out;
	}

	private static int digit(char c) {
		int d = Character.digit(c, 16);
		if (d < 0) {
			throw new IllegalArgumentException("Illegal hex digit: " + c);
		}
		return d;
	}
}
