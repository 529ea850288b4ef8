/*
 * Reports whether none of the given objects is null; an empty argument list counts as valid.
 */
package com.belmevia.sdk.lib.util;

public class Validation {
	
	public static boolean validateNotNull(final Object ... objects) {
		boolean result = true;
		for(final Object cur : objects) {
			if(cur == null) {
				result = false;
				break;
			}
		}
		
		return result;
	}

}
