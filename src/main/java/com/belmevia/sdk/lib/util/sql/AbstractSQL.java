package com.belmevia.sdk.lib.util.sql;

/**
 * Base of fluent SQL builders; getSelf returns the concrete builder.
 */
public abstract class AbstractSQL<T> {
	public abstract T getSelf();
}
