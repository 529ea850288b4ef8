/*
 * Bounded map that evicts its oldest inserted entry once an insertion pushes the size past the
 * limit, which also sets the initial capacity.
 */
package com.belmevia.sdk.pub.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class Cache<K, V> extends LinkedHashMap<K, V> {
	private static final long	serialVersionUID	= 1L;
	private final int _cacheSize;
	
	public Cache(int cacheSize){
		super(cacheSize);
		_cacheSize = cacheSize;
	}

	public int getCacheSize() {
		return _cacheSize;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > _cacheSize;
	}
}
