package com.belmevia.sdk.pub.video;

/**
 * Mounting of the current camera: rotation in degrees and whether it faces the user.
 */
public class CamOrientation {
	public int rotation = 0;
	public boolean isFrontFacing = false;

	@Override
	public String toString() {
		return "CamOrientation [rotation=" + rotation + ", isFrontFacing=" + isFrontFacing + "]";
	}
}
