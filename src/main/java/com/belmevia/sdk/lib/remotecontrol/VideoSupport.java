/*
 * Maps the integer codes from remote configuration to levels of video support. Both factories
 * return None for any input they cannot match.
 */
package com.belmevia.sdk.lib.remotecontrol;

import com.belmevia.sdk.lib.util.extra.StringExtra;

public enum VideoSupport {
	None(-1),
	Unsupported(0),
	FullSupported(1),
	Untested(2);
	
	private int _value;
	
	private VideoSupport(int value){
		_value = value;
	}
	
	public int value() { return _value; }
	/**
	 * An empty, null or non-numeric string gives None; "1" parses to 1 and gives FullSupported.
	 */
	public static VideoSupport create(String value) { 
		VideoSupport result = None;
		if(StringExtra.isNullOrEmpty(value)){
			return result;
		}
		try {
			int iVal = Integer.parseInt(value);
			result = create(iVal);
		} 
		catch (Exception e) {
			e.printStackTrace();
			result = None;
		}
		return result; 
	}

	/**
	 * Linear search over the constants: 2 gives Untested, 5 finds no match and gives None, and -1
	 * gives None as that constant's own code.
	 */
	public static VideoSupport create(int value){ 
		VideoSupport result = None;
		for(VideoSupport vs : VideoSupport.values()){
			if(vs.value() == value){
				result = vs;
				break;
			}
		}
		return result;
	}
}
