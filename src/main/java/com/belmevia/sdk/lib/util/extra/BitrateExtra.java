/*
 * Derives a video bitrate from resolution: pixel count times a factor, truncated and capped at
 * MAX_BITRATE.
 */
package com.belmevia.sdk.lib.util.extra;

import com.belmevia.sdk.pub.common.SCResolution;

public class BitrateExtra {

	/**
	 * These factors and the cap are public and mutable, so any caller's change affects every later
	 * computation.
	 */
	public static float DEFAULT_BITRATE_FACTOR = 0.00453125f;
	public static float MIN_BITRATE_FACTOR = 1f/150f;
	public static float MAX_BITRATE_FACTOR = 0.010000001f;
	public static int MAX_BITRATE = 2048;
		
	
	public static int getBitrate(SCResolution size) {
		return getBitrate(size, DEFAULT_BITRATE_FACTOR);
	}
	
	public static int getBitrate(SCResolution size, float bitrateFactor) {
		return getBitrate(size.width, size.height, bitrateFactor);
	}
	
	public static int getBitrate(int width, int height) {
		return getBitrate(width, height, DEFAULT_BITRATE_FACTOR);
	}
	
	public static int getBitrate(int width, int height, float bitrateFactor) {
		
		float x = (float)width * (float)height * bitrateFactor;
		int rawBitrate = (int) bitrateFunction(x);
		// 1280x720 at the default factor is about 4176, which is capped to 2048.
		return Math.min(MAX_BITRATE, rawBitrate);
	}

	private static float bitrateFunction(float x) {
		return x;		
	}
}
