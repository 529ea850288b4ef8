package com.belmevia.sdk.lib.util.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapExtra {

	/** The file decoded at full size; null if it is no image. */
	public static Bitmap fromFile(String path) {
		if (path == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The file decoded with the largest power-of-two subsampling that keeps it at least width x height. */
	public static Bitmap decodeSampledBitmapFromFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (options.outWidth > 0 && options.outHeight > 0 && width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A thumbnail of exactly width x height: the image scaled to cover it and cropped in the center. */
	public static Bitmap createScaledBitmap(String path, int width, int height) {
		Bitmap src = decodeSampledBitmapFromFile(path, width, height);
		if (src == null) {
			return null;
		}
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		int w = Math.max(width, Math.round(src.getWidth() * scale));
		int h = Math.max(height, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		Bitmap result = Bitmap.createBitmap(scaled, (w - width) / 2, (h - height) / 2, width, height);
		if (scaled != src) {
			src.recycle();
		}
		return result;
	}

	/** The image scaled to fit within width x height, keeping its aspect ratio; never enlarged. */
	public static Bitmap createScaledBitmap2(String path, int width, int height) {
		Bitmap src = decodeSampledBitmapFromFile(path, width, height);
		return src == null ? null : createScaledBitmap2(src, width, height);
	}

	public static Bitmap createScaledBitmap2(Bitmap src, int width, int height) {
		if (src == null) {
			return null;
		}
		float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
		if (scale >= 1f) {
			return src;
		}
		return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
	}

	/** The image as JPEG bytes (quality 90); null for no image. */
	public static byte[] toByteArray(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * A blurred copy: a box blur of the given radius, run twice horizontally and vertically.
	 */
	public static Bitmap fastblur(Bitmap src, int radius) {
		if (src == null || radius < 1) {
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pix = new int[w * h];
		src.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pix, 0, w, 0, 0, w, h);
		return result;
	}

	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			long a = 0, rr = 0, g = 0, b = 0;
			int count = 0;
			for (int i = -r; i <= r; i++) {
				if (i >= 0 && i < len) {
					int p = in[index(line, i, w, horizontal)];
					a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
					count++;
				}
			}
			for (int i = 0; i < len; i++) {
				out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (rr / count) << 16 | (g / count) << 8 | (b / count));
				int outIdx = i - r;
				if (outIdx >= 0) {
					int p = in[index(line, outIdx, w, horizontal)];
					a -= p >>> 24; rr -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
					count--;
				}
				int inIdx = i + r + 1;
				if (inIdx < len) {
					int p = in[index(line, inIdx, w, horizontal)];
					a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
					count++;
				}
			}
		}
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
