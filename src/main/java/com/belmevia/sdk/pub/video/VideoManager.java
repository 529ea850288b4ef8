/*
 * Decides whether video can be used, combining static checks done once when the class loads with a
 * remote setting or a local switch-off flag.
 */
package com.belmevia.sdk.pub.video;

import android.os.Build;

import com.belmevia.lib.android.nativevideo.NativeVideo;
import com.belmevia.sdk.lib.remotecontrol.RemoteControl;
import com.belmevia.sdk.lib.remotecontrol.VideoSupport;

public class VideoManager {

	private static boolean __forceVideoOff = false;
	
	private static boolean __isVideoPossible = false;
	static{
		try{
			// Needs API level 8 or higher, a loaded native video library and the GLES20 class; any
			// error counts as not possible.
			__isVideoPossible = Integer.parseInt(Build.VERSION.SDK) >= 8 && NativeVideo.instance().isSuccessfullyLoaded() && Class.forName("android.opengl.GLES20") != null;
		}
		catch(Throwable ex){ __isVideoPossible = false;}
	}
	
	public static boolean isVideoPossible(){
		return __isVideoPossible && RemoteControl.instance().getData().videoSupport != VideoSupport.Unsupported;
	}
	
	public static boolean isVideoAvailable(){
		return !__forceVideoOff && __isVideoPossible;
	}
	
	public static void forceVideoOff(boolean value){
		__forceVideoOff = value;
	}
}
