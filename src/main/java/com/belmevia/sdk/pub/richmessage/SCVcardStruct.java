/*
 * Parses a vCard rich message URI into a display name, taken from its name query parameter, and a
 * key, taken from its host.
 */
package com.belmevia.sdk.pub.richmessage;

import android.net.Uri;

import com.belmevia.sdk.pub.util.Out;

public class SCVcardStruct {
	
	public String name;
	public String key;
	

	public static SCVcardStruct create(String uriString, Out<Uri> uri) {
		SCVcardStruct result = null;
		
		if(uriString == null)
			return result;
		try {
			Uri vcardPath = Uri.parse(uriString);
			// The Out holder receives the parsed Uri before the struct is built; a null string or
			// any exception makes the method return null.
			if(uri != null) {
				uri.value = vcardPath;
			}
			
			if(vcardPath == null)
				return result;
			
			result = new SCVcardStruct();
			result.name = vcardPath.getQueryParameter("name");
			result.key = vcardPath.getHost();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
		
	}
}
