/*
 * Keeps soft references to bitmaps keyed by string, and drops the eldest entry once the entry
 * count exceeds the configured cache size.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Map;

class SoftBitmapCache extends Cache<String, SoftReference<Bitmap>> {

	public SoftBitmapCache(int cacheSize) {
		super(cacheSize);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
		boolean ret = size() > getCacheSize();
		if(ret) {
			SoftReference<Bitmap> imageRef = eldest.getValue();
			Bitmap image = imageRef.get();
		}
		
		return ret;
	}
}
