/*
 * Three integer ids for the Y, U and V planes, -1 by default; getTextureArray returns them flipped
 * for reading, in y, u, v order.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import java.nio.IntBuffer;

public class YuvTextureHandle {
	public int y, u, v;
	
	public YuvTextureHandle() {
		y = u = v = -1;
	}
	
	public YuvTextureHandle(int y, int u, int v) {
		super();
		this.y = y;
		this.u = u;
		this.v = v;
	}
	
	public IntBuffer getTextureArray() {
		IntBuffer result = IntBuffer.allocate(3).put(y).put(u).put(v);
		result.flip();
		return result;
	}
}
