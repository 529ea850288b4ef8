/*
 * Singleton HashMap from board event id to an Integer message status.
 */
package com.belmevia.sdk.lib.data.messagehistory;

import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.util.HashMap;

public class MessageStatusCache extends HashMap<String, Integer> {

	private static final long serialVersionUID = 2868284912778573595L;

	private static final MessageStatusCache __instance = new MessageStatusCache();
	public static MessageStatusCache instance() {return __instance;}
	
	private MessageStatusCache() {}
	
	/**
	 * Returns null for a null or empty id without touching the map, otherwise the stored status,
	 * or null if there is none.
	 */
	public Integer getCachedStatus(String boardEventId) {
		return !StringExtra.isNullOrEmpty(boardEventId) ?  get(boardEventId) : null;
	}
	
	@Override
	public Integer put(String mid, Integer status) {
		return super.put(mid, status);
	}
	
}
