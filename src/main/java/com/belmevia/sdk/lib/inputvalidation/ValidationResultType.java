package com.belmevia.sdk.lib.inputvalidation;

/**
 * The three states of a validation; Idle marks a check still running.
 */
public enum ValidationResultType {
	Valid,
	Invalid,
	Idle;
	
	/**
	 * Maps only to Valid or Invalid, never to Idle.
	 */
	public static ValidationResultType create(boolean isValid){
		return isValid ? Valid : Invalid;
	}
	
	public boolean isValid(){
		return this == Valid;
	}
	
	public boolean isIdle(){
		return this == Idle;
	}
	
	public boolean isInvalid(){
		return this == Invalid;
	}
}
