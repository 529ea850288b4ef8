package com.belmevia.sdk.pub.video;

/**
 * A camera preview frame (YUV bytes) with its size.
 */
public class RawFrame {
	public byte[] data;
	public int width;
	public int height;

	public RawFrame() {
	}

	public RawFrame(byte[] data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}
}
