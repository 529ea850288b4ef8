package com.belmevia.sdk.thirdparty.gcm;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;

/**
 * Tells the C2Call server about this device's push registration id.
 */
public class GCMServerUtilities {
	private static final String TAG = "fc_gcm";

	public static boolean register(Context context, String regId) {
		Ln.d(TAG, "GCMServerUtilities.register() - regId: %s", regId);
		boolean success = C2CallServiceMediator.instance().registerAps(1, 0, regId);
		C2CallGCMRegistrar.setRegisteredOnServer(context, success);
		return success;
	}

	public static boolean unregister(Context context, String regId) {
		Ln.d(TAG, "GCMServerUtilities.unregister() - regId: %s", regId);
		boolean success = C2CallServiceMediator.instance().unregisterAps(regId);
		if (success) {
			C2CallGCMRegistrar.setRegisteredOnServer(context, false);
		}
		return success;
	}
}
