/*
 * Prefixes keys with a user id, so id "u1" and key "volume" give "u1volume".
 */
package com.belmevia.sdk.lib.util.simpletypes;

public class PrefKey {
	private String _userId = "";
	
	public PrefKey(String userId){
		_userId = userId;
	}
	
	public String getPersonalizedKey(String key){
		return _userId + key;
	}

}
