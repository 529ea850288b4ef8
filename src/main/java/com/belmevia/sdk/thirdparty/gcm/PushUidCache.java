/*
 * Shared string-to-string cache for push uids, built with capacity 10 as a singleton, though the
 * public constructor also allows separate instances.
 */
package com.belmevia.sdk.thirdparty.gcm;

import com.belmevia.sdk.pub.storage.Cache;

public class PushUidCache extends Cache<String, String> {

	
	private static final long serialVersionUID = -3324751270185931185L;
	private static final PushUidCache __instance = new PushUidCache(10);
	
	public static final PushUidCache instance() {
		return __instance;
	}
	public PushUidCache(int capacity) {
		super(capacity);
	}


}
