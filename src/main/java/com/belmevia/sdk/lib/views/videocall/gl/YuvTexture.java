/*
 * Holds GPU texture state for one YUV frame: sampler locations and texture handles for the three
 * planes, the frame data and size, and texture coordinate buffers. The two getters measure the
 * extent of the scaled coordinates.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.FloatBuffer;

public class YuvTexture {
	
	public int width, height;
	public YuvTextureData data;
	public YuvTextureHandle sampler = new YuvTextureHandle();
	public YuvTextureHandle handle = new YuvTextureHandle();
	public FloatBuffer coords;
	public FloatBuffer scaledCoords;
	
	
	public YuvTexture() {
		super();
	}
	
	/**
	 * Sets only the sampler locations; handle keeps its -1 defaults.
	 */
	public YuvTexture(int y, int u, int v) {
		super();
		sampler.y = y;
		sampler.u = u;
		sampler.v = v;
	}

	/**
	 * Reads the x values at even positions of the interleaved x,y pairs in scaledCoords and
	 * returns max minus min; for example, x values 0.1 and 0.9 give 0.8. Returns 0 when
	 * scaledCoords is null.
	 */
	public float getScaledTextureWidth() {
		float result = 0f;
		if(scaledCoords != null) {
			float minX = -1, maxX = -1;
			for(int i = 0; i < scaledCoords.limit() - 1; i += 2) {
				float cur = scaledCoords.get(i);
				if(minX < 0) {
					minX = cur;
					maxX = cur;
				}
				else {
					if(cur < minX)
						minX = cur;
					if(cur > maxX)
						maxX = cur;
				}
			}
			
			result = maxX - minX;
		}

		return result;
	}
	
	/**
	 * Reads the y values at odd positions of the same pairs and returns max minus min.
	 */
	public float getScaledTextureHeight() {
		float result = 0f;
		if(scaledCoords != null) {
			float minY = -1, maxY = -1;
			for(int i = 0; i < scaledCoords.limit() - 1; i += 2) {
				float cur = scaledCoords.get(i + 1);
				if(minY < 0) {
					minY = cur;
					maxY = cur;
				}
				else {
					if(cur < minY)
						minY = cur;
					if(cur > maxY)
						maxY = cur;
				}
			}
			
			result = maxY - minY;
		}

		return result;
	}
}
