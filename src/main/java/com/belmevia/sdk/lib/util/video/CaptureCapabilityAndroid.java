package com.belmevia.sdk.lib.util.video;

/**
 * One preview size a camera supports, with its highest frame rate.
 */
public class CaptureCapabilityAndroid {
	public int width = 0;
	public int height = 0;
	public int maxFPS = 0;

	public CaptureCapabilityAndroid(int width, int height, int maxFPS) {
		this.width = width;
		this.height = height;
		this.maxFPS = maxFPS;
	}

	@Override
	public String toString() {
		return width + "x" + height + "@" + maxFPS;
	}
}
