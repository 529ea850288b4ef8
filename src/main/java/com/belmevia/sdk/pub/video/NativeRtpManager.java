/*
 * Decides whether native RTP is used: the compile-time flag, the loaded JNI library and the
 * runtime permission from setNativeAllowed must all be true.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.jni.RtpJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;

public class NativeRtpManager {
	
	/**
	 * Static and true by default, so one call to setNativeAllowed affects every later availability
	 * check in the process.
	 */
	private static boolean _isNativeAllowed = true;
	
	public static void setNativeAllowed(boolean value) {
		_isNativeAllowed = value;
	}

	public static boolean isNativeRtpAvailable() {
		Ln.d("fc_tmp", "NativeRtpManager.isNativeRtpAvailable() - CompileTimeCondition: %b, loaded: %b, allowed: %b", CompileTimeCondition.ENABLE_NATIVE_RTP, RtpJNI.isLoaded(), _isNativeAllowed);
		return CompileTimeCondition.ENABLE_NATIVE_RTP && RtpJNI.isLoaded() && _isNativeAllowed; 
	}	
}
