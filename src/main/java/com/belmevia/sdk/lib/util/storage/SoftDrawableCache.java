/*
 * Keeps Drawables under string keys through soft references, in a cache limited to a given size.
 */
package com.belmevia.sdk.lib.util.storage;

import android.graphics.drawable.Drawable;

import com.belmevia.sdk.pub.storage.Cache;

import java.lang.ref.SoftReference;
import java.util.Map;

public class SoftDrawableCache extends Cache<String, SoftReference<Drawable>>{

	public SoftDrawableCache(int cacheSize) {
		super(cacheSize);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Drawable>> eldest) {
		// Returning true once the count exceeds the limit tells the base cache to evict its eldest
		// entry.
		if(size()>getCacheSize()) {
			SoftReference<Drawable> imageRef = eldest.getValue();
			Drawable image = imageRef.get();
			return true;
		}
		else {
			return false;
		}
	}

}
