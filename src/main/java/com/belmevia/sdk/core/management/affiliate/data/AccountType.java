/*
 * Ranks affiliate account types by a numeric level, from 0 for free up to 3 for enterprise, so
 * checks compare levels with >= rather than testing names.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import com.belmevia.sdk.lib.util.extra.StringExtra;

public enum AccountType {
	AT_FREE("AT_FREE", 0),
	AT_LIGHT("AT_LIGHT", 1),
	AT_PRO("AT_PRO", 2),
	AT_ENTERPRISE("AT_ENTERPRISE", 3);
	
	private String _value;
	private int _level;
	private AccountType(String value, int level){
		_value = value;
		_level = level;
	}
	
	public int level(){
		return _level;
	}
	
	public boolean isPro(){
		return _level >= AT_PRO.level();
	}

    public boolean isEnterprise(){
        return _level >= AT_ENTERPRISE.level();
    }
	
	private static AccountType[] __values = AccountType.values();
	/**
	 * Matches the exact, case-sensitive name string; null, empty or unknown input gives null.
	 */
	public static AccountType create(String value){
		if(StringExtra.isNullOrEmpty(value))
			return null;
		
		for(AccountType cur : __values){
			if(cur._value.equals(value)){
				return cur;	
			}			
		}
		return null;
	}
}
