/*
 * Constants only, with no fields or methods, so its name and ordinal are its only data.
 */
package com.belmevia.sdk.lib.common;

/**
 * Whether an entry is a Contact, a Friend or both.
 */
public enum ContactType {
	None,
	Contact,
	Friend,
	Both
}
