/*
 * A singleton map from phone number to display name, filled from friend data and used to show a
 * name in place of a number.
 */
package com.belmevia.sdk.lib.util.storage;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;

import java.util.HashMap;
import java.util.List;

public class PhoneNumberCache extends HashMap<String, String>{
	private static final long serialVersionUID = -4049211639261682745L;
	
	private static PhoneNumberCache __instance = new PhoneNumberCache();
	
	public static PhoneNumberCache instance(){ 
		return __instance;
	}
		
	/**
	 * A later friend overwrites an earlier one that shares a number, and friends with no phone
	 * list are skipped. Any exception, such as from a null list, is printed and ends the rest of
	 * the batch.
	 */
	public void add(List<? extends IBaseFriendData> data){
		try{
			for (IBaseFriendData curFriend: data){
				if (curFriend.getPhoneNumbers() == null)
					continue;
				
				String curName = curFriend.getDisplayName(); 

				for (SCPhoneData curPhone: curFriend.getPhoneNumbers()){
					put(curPhone.getNumber(), curName);
				}
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Falls back to the number itself when it is null, empty or unknown, so the caller always gets
	 * text to display. The lookup matches the number text exactly as it was stored.
	 */
	public String resolveNumber(String number) {
		if (StringExtra.isNullOrEmpty(number)) 
			return number;
		
		String result = get(number);
		if (result == null)
			result = number;
		
		return result;
	}

}
