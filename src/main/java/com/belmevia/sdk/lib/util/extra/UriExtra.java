/*
 * Reads typed query parameters from a Uri, returning the caller's default when the Uri, the name
 * or the value is missing or empty.
 */
package com.belmevia.sdk.lib.util.extra;

import android.net.Uri;

public class UriExtra {

	private static boolean validateGetParameterArgs(Uri uri, String parameter) {
		boolean result = false;
		if(uri != null && !StringExtra.isNullOrEmpty(parameter)) {
			String valueString = null;			
			valueString = uri.getQueryParameter(parameter);			
			if(!StringExtra.isNullOrEmpty(valueString)) {
				result = true;
			}
		}
		return result;
	}
	
	public static int getIntParameter(Uri uri, String parameter, int def) {
		if(validateGetParameterArgs(uri, parameter)) {
			try {
				def = Integer.parseInt(uri.getQueryParameter(parameter));
			}
			catch(Exception ex) {				
				ex.printStackTrace();
			}
		}
		return def;
	}
	
	public static boolean getBooleanParameter(Uri uri, String parameter, boolean def){
		if(validateGetParameterArgs(uri, parameter)) {
			try {
				// Only a missing or empty value keeps the default here: parseBoolean gives true
				// for "true" in any case and false for any other present value, such as "1".
				def = Boolean.parseBoolean(uri.getQueryParameter(parameter));
			}
			catch(Exception ex) {								
				ex.printStackTrace();
			}
		}
		return def;
	}
}
