/*
 * A singleton lookup of known friends by user id and by email, filled wholesale from a friend
 * list. set replaces both sets, clear empties them, and the two exists checks test membership. The
 * sets are synchronized sorted sets of strings, so matches are exact and case-sensitive.
 */
package com.belmevia.sdk.lib.util.storage;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FriendCache {
	private static final FriendCache __instance = new FriendCache();
	private final Set<String> _uidData = Collections.synchronizedSet(new TreeSet<String>()); 
	private final Set<String> _emailData = Collections.synchronizedSet(new TreeSet<String>()); 

	public static FriendCache instance() { 
		return __instance;
	}

	private FriendCache(){
		
	}
	
	/**
	 * Both sets are emptied first, so a null list leaves the cache empty. A friend without an
	 * email still gets its id recorded.
	 */
	public void set(List<SCFriendData> friends){
		_uidData.clear();
		_emailData.clear();
		
		if (friends != null)
			for (SCFriendData cur : friends) {
				_uidData.add(cur.getId());
				if (!StringExtra.isNullOrEmpty(cur.getEmail()))
					_emailData.add(cur.getEmail());
			}
	}
	
	public boolean uidExists(String uid){
		// Null or empty input counts as absent and is never looked up.
		if (StringExtra.isNullOrEmpty(uid))
			return false;
		
		boolean result = _uidData.contains(uid);
		return result;
	}

	
	public boolean emailExists(String email){
		if (StringExtra.isNullOrEmpty(email))
			return false;
		return _emailData.contains(email);
	}
	
	public void clear() {
		_uidData.clear();
		_emailData.clear();
		
	}
}
