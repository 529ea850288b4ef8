/*
 * Keeps one row per friend that sums up that friend's missed calls: a count, the first and last
 * call time, and a user id. Rows sort by last time ascending by default and are reachable under
 * the missed_calls and missed_calls/# paths. Each instance owns an SCMissedCallManager created in
 * the constructor, and dao() gives the shared DAO.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.SCMissedCallManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.DefaultSortOrder;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Root;

@DefaultSortOrder(value="last_time ASC")
@UriPaths(value = { "missed_calls", "missed_calls/#" })
@DatabaseTable(tableName="c2call_missed_call")
@Root(strict=false)
public class SCMissedCallData extends SCBaseData<Long>  {

	public static final String ENTITY = "missed_call";
	public static final String ENTITY_PL = "missed_calls";
	
	public static final String FIRST_TIME = "first_time";
	public static final String LAST_TIME = "last_time";
	public static final String COUNT = "count";
	public static final String FRIEND = "friend";
	public static final String USERID  = "userid";
	
	
	public static final String[] PROJECTION_ALL =  {
		"_id", FIRST_TIME, LAST_TIME, COUNT, FRIEND, USERID
	};
	
	/**
	 * internal fields
	 */
	
	@DatabaseField(columnName = "_id", generatedId=true)
	private Long _id;
	
	// unique=true allows at most one row per friend. Without foreignAutoRefresh, a loaded row's
	// friend has only its id filled until it is refreshed.
	@DatabaseField(columnName = FRIEND, foreign=true, unique=true)
	private SCFriendData _friend;
	
	@DatabaseField(columnName = COUNT)
	private int _count;
	
	@DatabaseField(columnName = FIRST_TIME, index=true)
	private long _firstTime;
	
	@DatabaseField(columnName = LAST_TIME, index=true)
	private long _lastTime;
	
	// Indexed separately from the friend key, so rows can be looked up by user id alone.
	@DatabaseField(columnName=USERID, index=true)
	private String _userid;
	
	// Not persisted. A fresh manager is bound to each instance, including those ORMLite builds
	// through the no-arg constructor.
	private final SCMissedCallManager _manager;

	
	public SCMissedCallData() { 
		this._manager = new SCMissedCallManager(this);
	}
	
	public SCMissedCallManager getManager() {
		return this._manager;
	}
	
	
	public static ObservableDao<SCMissedCallData, Long> dao() {
		return DatabaseHelper.getDefaultDao(SCMissedCallData.class);
	}



	@Override
	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		this._id = id;
	}

	public SCFriendData getFriend() {
		return _friend;
	}

	public void setFriend(SCFriendData friend) {
		this._friend = friend;
	}

	public int getCount() {
		return _count;
	}

	public void setCount(int count) {
		this._count = count;
	}

	public long getFirstTime() {
		return _firstTime;
	}

	public void setFirstTime(long firstTime) {
		this._firstTime = firstTime;
	}

	public long getLastTime() {
		return _lastTime;
	}

	public void setLastTime(long lastTime) {
		this._lastTime = lastTime;
	}


	public String getUserid() {
		return _userid;
	}


	public void setUserid(String userid) {
		this._userid = userid;
	}
	
}
