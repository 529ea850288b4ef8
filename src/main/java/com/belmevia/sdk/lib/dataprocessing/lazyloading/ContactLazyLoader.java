/*
 * Returns the number of the first phone whose type maps to the given PhoneType, or an empty string
 * when type is null or no phone matches.
 */
package com.belmevia.sdk.lib.dataprocessing.lazyloading;

import com.belmevia.android.lib.contactapi.common.Phone;
import com.belmevia.android.lib.contactapi.common.PhoneType;

import java.util.ArrayList;

public class ContactLazyLoader {
	
	public static String getPhone(ArrayList<Phone> numbers, PhoneType type) {
		if(type != null) {
			for (Phone curPhone : numbers) {
				PhoneType curType = PhoneType.create(curPhone.getType());
				if (curType == type) {
					return curPhone.getNumber();
				}
			}
		}
		return "";
	}

}
