/*
 * Process-wide cache of SCFriendData keyed by user id, capped at 100 entries by the Cache base
 * class. The two-argument get first checks the cache. On a miss it loads the row by primary key
 * through the given DAO and stores the result under that id, so later lookups for the same id skip
 * the database.
 */
package com.belmevia.sdk.pub.db.cache;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.storage.Cache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class FriendCache extends Cache<String, SCFriendData> {
	// -----------------------------------------------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------------------------------------------

	private static final long serialVersionUID = 2372970281652917392L;

	/**
	 * Created eagerly, and the constructor is private, so instance() is the only way to reach the
	 * cache.
	 */
	private static final FriendCache __instance = new FriendCache(100);
	
	// -----------------------------------------------------------------------------------------------------------------
	// Public Methods
	// -----------------------------------------------------------------------------------------------------------------
	
	public static FriendCache instance() {
		return __instance;
	}
	
	public SCFriendData get(final String userid, final Dao<SCFriendData, String> friendDao){
		// A null or empty id, or a missing DAO, returns null without reading or writing the cache.
		if(StringExtra.isNullOrEmpty(userid) || friendDao == null) {
			return null;
		}
		
		SCFriendData ret = get(userid);
		if(ret == null) {
			try {
				final SCFriendData friend = friendDao.queryForId(userid);
				// Whatever queryForId returns is stored under userid and returned.
				put(userid, friend);
				ret = friend;
			} catch (SQLException e) {
				// On a database error the exception is printed, nothing is stored for this id, and
				// null is returned.
				e.printStackTrace();
			}
		}
		return ret;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Private Methods
	// -----------------------------------------------------------------------------------------------------------------

	private FriendCache(int cacheSize) {
		super(cacheSize);
	}

}
