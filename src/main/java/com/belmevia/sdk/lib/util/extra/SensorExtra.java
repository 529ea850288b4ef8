/*
 * Maps the first two sensor values (x and y) to a screen rotation by whichever axis has the larger
 * magnitude. It returns None when the array is null or has fewer than three values.
 */
package com.belmevia.sdk.lib.util.extra;

import com.belmevia.sdk.pub.common.SCRotation;

public class SensorExtra {
	public static SCRotation getRotation(float[] values){
		SCRotation ret = SCRotation.None;
		if(values != null && values.length >= 3){			
			float dx = values[0];
			float dy = values[1];
			
			float absX = Math.abs(dx);
			float absY = Math.abs(dy);
			// Ties go to the y axis. For example, (2, -9) gives |y| ≥ |x| and y < 0, so the result
			// is Rotation_180.
			if(absY >= absX){
				ret = dy > 0 ? SCRotation.Rotation_0 : SCRotation.Rotation_180;
			}
			else
				ret = dx > 0 ? SCRotation.Rotation_270 : SCRotation.Rotation_90;
		}
		
		return ret;
	}
}
