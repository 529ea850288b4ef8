package com.belmevia.sdk.pub.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Use this class to move Objects across different activities and fragments.  Like a photo you took and would like to pass on to another activity.
 */
public class GlobalDepot {
	private static Map<UUID, Object> _depot = Collections.synchronizedMap(new HashMap<UUID, Object>());
	/**
	 * Created randomly when the class loads, so this key only matches within the same process run.
	 */
	public static final UUID KEY_LAST_PHOTO = UUID.randomUUID();
	
	public static Object remove(UUID key){
		return _depot.remove(key);
	}
	
	public static void clear(){
		_depot.clear();
	}
	
	public static void put(UUID key, Object value){
		_depot.put(key, value);
	}
	
	public static Object get(UUID key){
		return _depot.get(key);
	}
	
	/**
	 * Stores the value under a fresh random key. The caller must keep the returned key to get or
	 * remove the value later.
	 */
	public static UUID put(Object value){
		UUID key = UUID.randomUUID();
		put(key, value);
		return key;
	}
}
