package com.belmevia.sdk.pub.richmessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keys of rich media downloads that have started and not yet finished or failed.
 */
public class SCPendingDownloadCache {
	private static final SCPendingDownloadCache __instance = new SCPendingDownloadCache();

	private final Set<String> _keys = Collections.synchronizedSet(new HashSet<String>());

	public static SCPendingDownloadCache instance() {
		return __instance;
	}

	public void add(String key) {
		if (key != null)
			_keys.add(key);
	}

	public void remove(String key) {
		if (key != null)
			_keys.remove(key);
	}

	public boolean contains(String key) {
		return key != null && _keys.contains(key);
	}
}
