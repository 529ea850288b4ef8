/*
 * Reads app metadata from the package manager: version name (null on failure), display label (a
 * fixed fallback when the package lookup fails) and the debuggable flag.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppExtra {

	public static String getVersionName(Context context) {
		
		String result = null;
		try {
			String packageName = context.getPackageName();
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName,0);
			result = pinfo.versionName;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
			
	}
	
	public static String getApplicationName(final Context context) {
		PackageManager pm = context.getPackageManager();
		String result = "C2CallApp";
		try {
		ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
		// The label comes back as a CharSequence and is cast to String.
		result = (String) pm.getApplicationLabel(ai);
		} catch(PackageManager.NameNotFoundException e) {
			;
		}
		return result;
		
	}
	
	public static boolean isDebuggable(final Context context) {

		boolean result = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		
		return result;
	}
}
