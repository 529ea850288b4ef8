package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class GlExtra {

	/** A color channel (0-255) as a GL color component (0.0-1.0). */
	public static float colorToFloat(int value) {
		return value / 255f;
	}

	/**
	 * Loads the drawable resource, scaled to width x height, into a new 2D texture (linear
	 * filtering, clamped edges) and returns its name; 0 if the resource cannot be decoded. With
	 * recycle, the bitmap is recycled after the upload.
	 */
	public static int loadGLTextureFromResource(Context context, int resourceId, int width, int height, boolean recycle) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		if (bitmap == null) {
			return 0;
		}
		if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		if (recycle) {
			bitmap.recycle();
		}
		return textures[0];
	}
}
