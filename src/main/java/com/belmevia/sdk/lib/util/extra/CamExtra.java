/*
 * Camera helpers: logs supported preview sizes and converts between rotation indices 0–3 and
 * degrees in steps of 90.
 */
package com.belmevia.sdk.lib.util.extra;

import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;

import java.util.List;

public class CamExtra {

	private static Object __lock = new Object();
	private static boolean __isCamOpeningInProgress = false;

	
	public static void logSupportedSizes(List<Camera.Size> sizes) {
		logSupportedSizes("fc_video", sizes);
	}
	
	public static void logSupportedSizes(String tag, List<Camera.Size> sizes) {
		
		if(sizes == null) {
			Ln.d(tag, "Supported camera resolutions: null");
			return;
		}
		
		StringBuilder sizesString = new StringBuilder();
		for(Camera.Size curSize : sizes) {
			// Each size is written as "WxH; ", so the logged list ends with a separator.
			sizesString.append(curSize.width + "x" + curSize.height + "; ");
		}
		
		Ln.d(tag, "Supported camera resolutions: " + sizesString.toString());
	}
	
	/*
	 * 'rotation':
	 * 0 is 0 deg
	 * 1 is 90 deg
	 * 2 is 180 deg
	 * 3 is 270 deg
	 */
	public static int rotationToDegrees(int rotation) {
		switch (rotation) {
		case 0: return 0;
		case 1: return 90;
		case 2: return 180;
		case 3: return 270;
		// Any other index, including negatives, maps to 0 degrees.
		default: return 0;
		}
	}
	
	public static int degreesToRotation(int degrees) {
		switch(degrees) {
		case 0: return 0;
		case 90: return 1;
		case 180: return 2;
		case 270: return 3;
		// Degrees that are not exact multiples of 90 in the 0–270 range, including 360, map to
		// index 0.
		default: return 0;
		}
	}	
}
