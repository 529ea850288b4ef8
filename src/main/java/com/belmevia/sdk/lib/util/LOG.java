/*
 * Thin wrappers over the four Android Log levels that write only when
 * CompileTimeCondition.ENABLE_LOGGING is true. Otherwise every call does nothing, so tags and
 * messages can be passed freely.
 */
package com.belmevia.sdk.lib.util;

import android.util.Log;

import com.belmevia.sdk.lib.debug.CompileTimeCondition;

public class LOG {
	public static void d(final String tag, final String msg) {
		if(CompileTimeCondition.ENABLE_LOGGING) {
			Log.d(tag, msg);
		}
	}
	
	public static void e(final String tag, final String msg) {
		if(CompileTimeCondition.ENABLE_LOGGING) {
			Log.e(tag, msg);
		}
	}
	
	public static void w(final String tag, final String msg) {
		if(CompileTimeCondition.ENABLE_LOGGING) {
			Log.w(tag, msg);
		}
	}
	
	public static void i(final String tag, final String msg) {
		if(CompileTimeCondition.ENABLE_LOGGING) {
			Log.i(tag, msg);
		}
	}
}
