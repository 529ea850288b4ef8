/*
 * String-keyed group call items plus a record of recently started session ids, used to act on each
 * start only once.
 */
package com.belmevia.sdk.lib.data.groupcall;

import com.belmevia.sdk.lib.controlfoundation.StringKeyItemsProvider;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.storage.Cache;

public class GroupCallProvider extends StringKeyItemsProvider<SCGroupCall>{
	
	/**
	 * A list of recently started group calls.
	 */
	private final Cache<String, String> _recentGroupCallStarts = new Cache<String, String>(32);
	
	
	/**
	 * Returns true only on the first call for an id the cache still holds; the stored value is
	 * null because only the key is ever checked.
	 */
	public synchronized boolean addGroupCallStart(String sessionId) {
		boolean bStart = !_recentGroupCallStarts.containsKey(sessionId);
		if(bStart) {
			_recentGroupCallStarts.put(sessionId, null);
		}
		return bStart;
	}
	
	public synchronized boolean hasStarted(String sessionId) {
		return _recentGroupCallStarts.containsKey(sessionId);
	}
}
