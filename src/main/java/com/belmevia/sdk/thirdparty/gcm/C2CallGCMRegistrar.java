package com.belmevia.sdk.thirdparty.gcm;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.belmevia.lib.androidlog.Ln;

/**
 * Registers the device with the platform's push service (Google Cloud Messaging) and keeps the
 * registration id and the "registered on server" flag in the app's preferences. The result of a
 * registration arrives asynchronously at C2CallGCMBaseIntentService.
 */
public class C2CallGCMRegistrar {
	public static final String GSF_PACKAGE = "com.google.android.gsf";
	public static final String INTENT_TO_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTER";
	public static final String INTENT_TO_GCM_UNREGISTRATION = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String PERMISSION_GCM_INTENTS = "com.google.android.c2dm.permission.SEND";
	public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
	public static final String EXTRA_SENDER = "sender";

	private static final String TAG = "fc_gcm";
	private static final String PREFS_NAME = "sc_gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	/**
	 * Throws UnsupportedOperationException when the platform offers no push service.
	 */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/**
	 * Throws IllegalStateException when the app declares no receiver for push messages.
	 */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(INTENT_FROM_GCM_MESSAGE);
		intent.setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive " + INTENT_FROM_GCM_MESSAGE);
		}
	}

	/**
	 * Asks the platform for a registration id for senderId. Without a platform service this only
	 * logs that push is unavailable.
	 */
	public static void register(Context context, String senderId) {
		Ln.d(TAG, "C2CallGCMRegistrar.register() - sender: %s", senderId);
		Intent intent = new Intent(INTENT_TO_GCM_REGISTRATION);
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra(EXTRA_APPLICATION_PENDING_INTENT, PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra(EXTRA_SENDER, senderId);
		startPlatformService(context, intent);
	}

	public static void unregister(Context context) {
		Ln.d(TAG, "C2CallGCMRegistrar.unregister()");
		Intent intent = new Intent(INTENT_TO_GCM_UNREGISTRATION);
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra(EXTRA_APPLICATION_PENDING_INTENT, PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		startPlatformService(context, intent);
	}

	private static boolean startPlatformService(Context context, Intent intent) {
		ComponentName name = null;
		try {
			name = context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (name == null) {
			Ln.w(TAG, "* * * Warning: C2CallGCMRegistrar - push service not available on this device");
			return false;
		}
		return true;
	}

	/**
	 * The stored registration id, or "" when there is none.
	 */
	public static String getRegistrationId(Context context) {
		return getPrefs(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		getPrefs(context).edit().putString(PROPERTY_REG_ID, regId == null ? "" : regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPrefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	static void setRegisteredOnServer(Context context, boolean flag) {
		getPrefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
