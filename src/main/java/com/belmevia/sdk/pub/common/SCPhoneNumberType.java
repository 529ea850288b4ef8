/*
 * Phone number categories, each with a sort position and a string code. create(String) and
 * create(int) look a type up by code or by position. fromContactsContract maps Android contact
 * phone types, and toString(Context) gives a localized label.
 */
package com.belmevia.sdk.pub.common;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.belmevia.sdk.R;

public enum SCPhoneNumberType {
	None(-1, null),
	Work(0, "NT_WORK"),
	Mobile(1, "NT_MOBILE"),
	Home(2, "NT_HOME"),
	Other(3, "NT_OTHER");
	
	private int 	_order;
	private String _value;

	private SCPhoneNumberType(int order, String value) {
		_order = order;
		_value = value;
	}
	
	public int order() {
		return _order;
	}
	
	public static SCPhoneNumberType create(String value) {
		if(value != null) {
			for(SCPhoneNumberType type : SCPhoneNumberType.values()) {
				// None's null code never matches, since value.equals(null) is false; unknown codes
				// fall through to None.
				if(value.equals(type._value))
					return type;
			}
		}
		return None;
	}

	public static SCPhoneNumberType create(int value) {
		for(SCPhoneNumberType type : SCPhoneNumberType.values()) {
			// create(-1) matches None's order directly, and any other unknown position also
			// returns None.
			if(type._order == value)
				return type;
		}
		return None;
	}

	public static SCPhoneNumberType fromContactsContract(int value){
		// Every Android phone type besides home, mobile and work becomes Other, never None.
		SCPhoneNumberType result = Other;
		switch(value) {
		case Phone.TYPE_HOME:
			result = Home;
			break;
		case Phone.TYPE_MOBILE:
			result = Mobile;
			break;
		case Phone.TYPE_WORK:
			result = Work;
			break;
		}		
		return result;
	}
	
	@Override
	public String toString() {
		// None returns null here.
		return _value;
	}
	
	public String toString(Context context) {		
		String result;
		
		
		try {
			switch(this) {
			case Work: result = context.getString(R.string.sc_std_label_phone_work); break;
			case Mobile: result = context.getString(R.string.sc_std_label_phone_mobile); break;
			case Home: result = context.getString(R.string.sc_std_label_phone_home); break;
			case Other: result = context.getString(R.string.sc_std_label_phone_other); break;
			// None gets a dash instead of a resource label.
			default: result = "-"; break;
			}			
		} catch(Exception e) {
			e.printStackTrace();
			result = toString();
		}

		
		return result;
	}
}
