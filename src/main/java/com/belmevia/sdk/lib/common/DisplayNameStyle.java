/*
 * Maps each display style to an int code and back, and builds a display name from first and last
 * names in that style's order. The email is the fallback whenever the style is None or the built
 * name comes out empty.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;

/**
 * Defines how to compose a display name from first-name, last-name
 * 
 */
public enum DisplayNameStyle {
	None(-1), // take the email
	FirstSecond(0), // First-Last
	SecondFirst(1), // Last-First
	SecondCommaFirst(2); // Last, First

	private int _value;

	private DisplayNameStyle(int value) {
		this._value = value;
	}

	/**
	 * @return The integer value of the enum
	 */
	public int value() {
		return _value;
	}

	/**
	 * Create a DisplayNameStyle enum from its integer value
	 * 
	 * @param value
	 * @return The DisplayNameStyle value or DisplayNameStyle.None if
	 *         {@code value} is unknown.
	 */
	public static DisplayNameStyle create(int value) {
		// Linear scan of the constants; an unknown code such as 5 gives None.
		for (DisplayNameStyle s : DisplayNameStyle.values()) {
			if (s.value() == value) {
				return s;
			}
		}
		return DisplayNameStyle.None;
	}
	
	
	/**
	 * Construct an application specific display name here, out of first name, last name and  email.
	 * <br>Note that implementations need to handle  {@link DisplayNameStyle#None} which will resolve into {@literal <email>} 
	 * 
	 * @param firstName for the display name, can be null.
	 * @param lastName for the display name, can be null.
	 * @param email for the display name, used as fallback.
	 * @return The display name.
	 */
	public String buildName(String firstName, String lastName, String email){
		String result = null;
		
		final String sFirstName = StringExtra.toNiceString(firstName);
		final String sLastName = StringExtra.toNiceString(lastName);
		
		// The length calls need non-null results from toNiceString; the extra 2 covers the ", "
		// separator.
		StringBuilder name = new StringBuilder(sFirstName.length() + sLastName.length() + 2);
		
		switch(this){
		case FirstSecond:{
			name.append(sFirstName).append(" ").append(sLastName);
			result = StringExtra.trimIfNecessary(name.toString());
			break;
		}
		case SecondFirst:{
			name.append(sLastName).append(" ").append(sFirstName);
			result = StringExtra.trimIfNecessary(name.toString());
			break;
		}
		case SecondCommaFirst:{
			// With no last name the comma form is skipped and the first name alone is used.
			if(StringExtra.isNullOrEmpty(sLastName)){
				result = StringExtra.trimIfNecessary(sFirstName);
			}
			else{
				// Example: last "Smith" and first "Ann" give "Smith, Ann".
				name.append(sLastName).append(", ").append(sFirstName);
				result =  name.toString();
			}
			// Drops one trailing comma, which can only come from a first name that ends in ','.
			if(!StringExtra.isNullOrEmpty(result) && result.charAt(result.length() - 1) == ','){
				result = result.substring(0,result.length() - 1);
			}
			break;
		}
		case None:
		default:
			result = StringExtra.toNiceString(email);
			break;		
		}		
		// Any empty result falls back to the email, so FirstSecond with both names empty also
		// gives the email.
		return StringExtra.isNullOrEmpty(result) ? StringExtra.toNiceString(email) : result;
	}
}
