/*
 * Creates a fresh GlobalCam; GlobalCam.instance() calls it to build the shared object.
 */
package com.belmevia.sdk.lib.util.cam;

class CamFactory {
	public static GlobalCam create(){
		return new GlobalCam();
	}
	
}
