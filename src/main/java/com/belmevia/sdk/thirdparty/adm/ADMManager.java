/*
 * Probes whether the Amazon Device Messaging class is present and starts ADM registration for push
 * messages. The probe result is cached in a tri-state Boolean, and register() asks ADM for a new
 * registration only when none exists yet.
 */
package com.belmevia.sdk.thirdparty.adm;

import android.content.Context;

import com.amazon.device.messaging.ADM;
import com.belmevia.lib.androidlog.Ln;

public class ADMManager {

	private static ADMManager __instance = new ADMManager();
	public static ADMManager instance() { return __instance; }
	
	/**
	 * null means the class has not been probed yet; it holds true or false after the first
	 * isAvailable() call.
	 */
	private Boolean _isAvailable = null;
	
	private ADMManager(){
		
	}

	public boolean isAvailable(){
		if(_isAvailable != null)
			return _isAvailable;
		
		try{
			Class.forName("com.amazon.device.messaging.ADM");
			_isAvailable = true;
		}catch(Exception ex){
			_isAvailable = false;
		}
		
		return _isAvailable;
	}


	public boolean register(Context context) {
		boolean result = true;
		Ln.d("fc_tmp", "ADMManager.register()...");
		
		try{
			final ADM adm = new ADM(context);
			final String regId = adm.getRegistrationId();
			if (regId == null) {
				Ln.d("fc_tmp", "ADMManager.register()... - no regId found -> startRegister()");
				// Registration continues inside ADM, and this method does not wait for the new id.
				adm.startRegister();
	
			} else {
				Ln.d("fc_tmp", "ADMManager.register()... - existing regId found: %s", regId);
				
			}
		}catch(Exception ex){
			Ln.w("fc_error", "* * * Warning: ADM not available: %s", ex);
			// Only an exception reports false; an existing registration and a newly requested one
			// both return true.
			result = false;			
		}
		
		return result;
	}
	
	
}
