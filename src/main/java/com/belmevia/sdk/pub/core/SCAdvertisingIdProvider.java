/*
 * Returns the device's Settings.Secure.ANDROID_ID as the advertising id, read through the given
 * Context's content resolver.
 */
package com.belmevia.sdk.pub.core;

import android.content.Context;
import android.provider.Settings;

public class SCAdvertisingIdProvider implements IAdvertisingIdProvider {

	@Override
	public String getAdvertisingId(Context c) {
		// Stays empty if the lookup throws, because the exception is only printed.
		String str = "";
		try {
			str = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	}

}
