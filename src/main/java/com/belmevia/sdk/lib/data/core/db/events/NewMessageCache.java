/*
 * Keeps the ids of new messages, grouped by user id, in one process-wide instance that maps each
 * user id to a set of message ids. Callers add and remove ids per user, clear one user or all
 * users, and can read every id across users as one set.
 */
package com.belmevia.sdk.lib.data.core.db.events;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NewMessageCache {
	
	private final static NewMessageCache __instance = new NewMessageCache();
	private final Map<String, Set<String>> _messageCache = new HashMap<String, Set<String>>();
	
	public static NewMessageCache instance() {return __instance; }
	

	public synchronized void clear() {
		_messageCache.clear();
	}
	
	public synchronized void clear(String userid) {
		if(userid != null) {
			_messageCache.remove(userid);
		}
	}
	
	/**
	 * A null user id is ignored. The user's set is created on the first add, and a duplicate id is
	 * stored only once.
	 */
	public synchronized void add(String userid, String messageId) {
		if(userid != null) {
			Set<String> set = _messageCache.get(userid);
			
			if(set == null) {
				set = new HashSet<String>();
				_messageCache.put(userid, set);
			}
			
			set.add(messageId);
		}
	}
	
	public synchronized Set<String> getAllNewMessages() {
		// Returns a fresh set that callers may change. An id listed under two users appears in it
		// once.
		Set<String> allGroups = new HashSet<String>();
		
		Set<String> mapKeys = _messageCache.keySet();
		for(String curUserid : mapKeys) {
			Collection<String> curMessageIds = _messageCache.get(curUserid);
			allGroups.addAll(curMessageIds);
		}
		
		return allGroups;
	}
	
	public synchronized boolean remove(String userid, String messageId) {
		boolean success = false;
		if(userid != null) {
			Set<String> set = _messageCache.get(userid);
			
			if(set != null) {
				success = set.remove(messageId);
			}
		}
		
		return success;
		
	}
	public boolean contains(String userid, String id) {		
		boolean contains = false;
		if(userid != null) {
			Set<String> set = _messageCache.get(userid);
			
			if(set != null) {
				
				contains = set.contains(id);
			}
		}
		
		return contains;
	}
}
