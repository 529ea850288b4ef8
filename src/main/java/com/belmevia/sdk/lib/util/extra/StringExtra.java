package com.belmevia.sdk.lib.util.extra;

import com.belmevia.sdk.pub.util.StringPair;

import java.security.SecureRandom;
import java.util.Locale;

public class StringExtra {

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	// The GSM 03.38 default alphabet and its extension table; text using other characters needs
	// the 16-bit (UCS-2) SMS encoding.
	private static final String GSM_CHARS = "@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5"
			+ "\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u00c6\u00e6\u00df\u00c9"
			+ " !\"#\u00a4%&'()*+,-./0123456789:;<=>?\u00a1ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7"
			+ "\u00bfabcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0"
			+ "^{}\\[~]|\u20ac\f";

	/** True if any of the strings is null or empty. */
	public static boolean isNullOrEmpty(String... values) {
		if (values == null) {
			return true;
		}
		for (String cur : values) {
			if (cur == null || cur.length() == 0) {
				return true;
			}
		}
		return false;
	}

	/** The text of the value, "" for null. */
	public static String toNiceString(Object value) {
		return value == null ? "" : value.toString();
	}

	/** Null-safe equality; two nulls are equal. */
	public static boolean isEqual(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/** Trims the text; null stays null. */
	public static String trimIfNecessary(String value) {
		return value == null ? null : value.trim();
	}

	/** A phone number: an optional leading "+" followed by digits only. */
	public static boolean isPhonenumber(String value) {
		if (isNullOrEmpty(value)) {
			return false;
		}
		String digits = value.startsWith("+") ? value.substring(1) : value;
		return digits.length() > 0 && isDigits(digits);
	}

	public static boolean isInteger(String value) {
		if (isNullOrEmpty(value)) {
			return false;
		}
		try {
			Integer.parseInt(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Digits only (no sign), at least one. */
	public static boolean isPositiveInteger(String value) {
		return !isNullOrEmpty(value) && isDigits(value);
	}

	private static boolean isDigits(String value) {
		for (int i = 0; i < value.length(); i++) {
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** True if the text has a character outside the GSM 7-bit alphabet. */
	public static boolean isWideString(String value) {
		if (value == null) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (GSM_CHARS.indexOf(value.charAt(i)) < 0) {
				return true;
			}
		}
		return false;
	}

	/** The elements joined by the separator; null elements give "null". */
	public static String join(String[] values, String separator) {
		if (values == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/** count copies of value separated by commas, e.g. ("?", 3) gives "?,?,?". */
	public static String createRepeat(String value, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/** Splits at the last occurrence of the separator; without one the whole text is first. */
	public static StringPair splitAtLast(String value, String separator) {
		if (value == null) {
			return new StringPair(null, null);
		}
		int idx = value.lastIndexOf(separator);
		if (idx < 0) {
			return new StringPair(value, null);
		}
		return new StringPair(value.substring(0, idx), value.substring(idx + separator.length()));
	}

	/** Cuts the text to maxLength characters, ending with "..." when it was longer. */
	public static String toEclipseString(String value, int maxLength) {
		if (value == null || value.length() <= maxLength) {
			return value;
		}
		return value.substring(0, Math.max(0, maxLength - 3)) + "...";
	}

	public static String capitalize(String value) {
		if (isNullOrEmpty(value)) {
			return value;
		}
		return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
	}

	/** Lower-case hex, two digits per byte. */
	public static String toHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[data[i] & 0x0f];
		}
		return new String(out);
	}

	public static byte[] hexStringToByteArray(String hex) {
		int len = hex.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i + 1 < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
		}
		return data;
	}

	/** 128 random bits as 32 hex digits. */
	public static String getRandom128() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return toHexString(bytes);
	}

	/** A random password of 12 letters and digits. */
	public static String generatePassward() {
		final String chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
