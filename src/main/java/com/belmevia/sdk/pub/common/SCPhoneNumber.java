/*
 * Holds a phone number with its type and an optional caller-supplied tag. Sorting follows
 * SCPhoneNumberType.order(), so None (-1) comes first, then Work, Mobile, Home and Other.
 */
package com.belmevia.sdk.pub.common;

public class SCPhoneNumber implements Comparable<SCPhoneNumber>  {
	private SCPhoneNumberType 	_type;
	private String 			_number;
	private Object			_tag;
	
	public SCPhoneNumber(SCPhoneNumberType type, String number) {
		this(type, number, null);
	}
	
	public SCPhoneNumber(SCPhoneNumberType type, String number, Object tag) {
		_type = type;
		_number = number;
		_tag = tag;
	}
	
	public Object getTag() {
		return _tag;
	}
	public void setTag(Object tag) {
		_tag = tag;
	}
	public SCPhoneNumberType getType() {
		return _type;
	}
	public void setType(SCPhoneNumberType type) {
		this._type = type;
	}
	public String getNumber() {
		return _number;
	}
	public void setNumber(String number) {
		this._number = number;
	}
	@Override
	public int compareTo(SCPhoneNumber another) {
		// Two numbers of the same type compare as 0, whatever their digits.
		return _type.order() - another.getType().order();
	}
}
