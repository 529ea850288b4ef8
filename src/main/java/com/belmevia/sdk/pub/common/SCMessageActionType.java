/*
 * Identifies message action kinds by an int code and, for most kinds, a string key. Both create
 * methods map their form back to a constant and fall back to None.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;

public enum SCMessageActionType {
	None(0, null),
	SMS(1, null),
	TempUpload(2,null),
	GetDid(1001, "GETDID"),
	WebOfferwall(1002, "WEBOFFERWALL"),
	LocalOfferwall(1003, "LOCALOFFERWALL"),
	InviteAddressBook(1004, "INVITEADDRESSBOOK"),
	InviteSms(1005, "INVITESMS"),
	/**
	 * Shares code 1005 with InviteSms. create(1005) scans in declaration order and so returns
	 * InviteSms, which means Update can be reached only by its string.
	 */
	Update(1005, "UPDATE"),
	ConfirmEmail(1006, "CONFIRMEMAIL"),
    StartCall(1007,"STARTCALL"),
    GCStartCall(1008,"C2GC_START");
	
	
	
	/**
	 * Cached once at class load, so lookups don't copy the values array each time.
	 */
	private static SCMessageActionType[] _values = SCMessageActionType.values();
	
	
	private int _intValue;
	private String _stringValue;
	
	SCMessageActionType(int intValue, String stringValue){
		_intValue = intValue;
		_stringValue = stringValue;
	}
	
	public static SCMessageActionType create(int value){
		for(SCMessageActionType type : _values){
			if(type._intValue == value){
				return type;
			}
		}
		return None;
	}
	
	public static SCMessageActionType create(String value){
		if(!StringExtra.isNullOrEmpty(value)){
			for(SCMessageActionType type : _values){
				// Types without a string key are skipped. None, SMS and TempUpload can therefore
				// be created only from their int codes, or through the None fallback.
				if(type._stringValue != null && value.equals(type._stringValue)){
					return type;
				}
			}
		}
		return None;
	}
	
	public int value(){
		return _intValue;
	}
	
	@Override
	public String toString() {
		// Returns null for the three types without a string key.
		return _stringValue;
	}
	
}
