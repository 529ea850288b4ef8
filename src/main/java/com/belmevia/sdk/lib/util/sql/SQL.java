/*
 * Fixes AbstractSQL's type parameter to SQL itself and supplies getSelf, which returns this
 * instance.
 */
package com.belmevia.sdk.lib.util.sql;

public class SQL extends AbstractSQL<SQL> {
	@Override
	public SQL getSelf() {
		return this;
	}
}
