/*
 * A static map from random UUIDs to soft references, so an object can be passed around by key. put
 * stores the object and returns a fresh key, and get returns the stored reference. The referent
 * may already have been cleared by the garbage collector. Entries are never removed by this class.
 */
package com.belmevia.sdk.lib.util.storage;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.UUID;

public class GlobalStorage {
	public static final String DATA_CONTAINS_NON_PARCELABEL = "com.belmevia.app.android.friendcaller.dataNonParcelabel";
	public static final String DATA_MOST_SIG_BITS = "com.belmevia.app.android.friendcaller.dataMostSigBits"; 
	public static final String DATA_LEAST_SIG_BITS = "com.belmevia.app.android.friendcaller.dataLeastSigBits";
	
	
	private static HashMap<UUID, SoftReference<Object>> __storage = new HashMap<UUID, SoftReference<Object>>();
 	
	private static void put(UUID key, Object arg){
		__storage.put(key, new SoftReference<Object>(arg));
	}
	
	/**
	 * Returns null for an unknown key; for a known key, the reference's get returns null once the
	 * object has been collected.
	 */
	public static SoftReference<Object> get(UUID key){
		return __storage.get(key);
	}
	
	public static UUID put(Object arg){
		UUID key = UUID.randomUUID();
		put(key, arg);
		return key;
	}

}
