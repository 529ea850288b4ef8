package com.belmevia.sdk.pub.util;

/**
 * Argument checks; each failed check throws IllegalArgumentException with the given message.
 */
public class Validate {

	public static void isTrue(boolean expression) {
		isTrue(expression, "The validated expression is false");
	}

	public static void isTrue(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notNull(Object object) {
		notNull(object, "The validated object is null");
	}

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notEmpty(String string, String message) {
		if (string == null || string.length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notBlank(String string, String message) {
		if (string == null || string.trim().length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void isInstanceOf(Class<?> type, Object object, String message) {
		if (!type.isInstance(object)) {
			throw new IllegalArgumentException(message);
		}
	}
}
