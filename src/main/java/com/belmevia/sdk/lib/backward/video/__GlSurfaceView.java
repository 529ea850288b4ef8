/*
 * Calls GLSurfaceView.setEGLContextClientVersion through a Method handle resolved once at class
 * load, so a caller can request a context version such as 2.
 */
package com.belmevia.sdk.lib.backward.video;

import android.opengl.GLSurfaceView;

import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Method;

public class __GlSurfaceView extends BackwardCompatibleClass {

	private static Method __setEGLContextClientVersion = null;		
	static {

		__setEGLContextClientVersion = initMethod(
				GLSurfaceView.class,
				"setEGLContextClientVersion",
				int.class);
	}
	
	/**
	 * Call this before setting the view's renderer, because GLSurfaceView rejects the call
	 * afterwards.
	 */
	public static void setEGLContextClientVersion(GLSurfaceView o, int version) {
		invokeMethod(__setEGLContextClientVersion, o, version);
	}	 
	

}
