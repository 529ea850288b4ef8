/*
 * Supplies new GlVideoCanvas instances together with the surface size and Android Context they are
 * made for.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.content.Context;

public interface IGLVideoCanvasFactory{

	GlVideoCanvas createGLVideoCanvas();
	
	int getSurfaceWidth();
	
	int getSurfaceHeight();

	Context getContext();
	
}
