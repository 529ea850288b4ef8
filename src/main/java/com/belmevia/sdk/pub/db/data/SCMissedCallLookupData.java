/*
 * Persists one missed-call lookup row keyed by a caller-supplied string _id, holding a user id and
 * a long time value, both indexed. Rows are read and written through the shared default DAO
 * returned by dao(). Each instance owns its own SCMissedCallLookupManager, built around it at
 * construction.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.SCMissedCallLookupManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.DefaultSortOrder;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Root;

@DatabaseTable(tableName = "c2call_missed_call_lookup")
@Root(strict = false)
@DefaultSortOrder("timevalue ASC")
@UriPaths({ "missed_call_lookups", "missed_call_lookups/#" })
public class SCMissedCallLookupData extends SCBaseData<String>{
    public static final String ENTITY = "missed_call_lookup";
    public static final String ENTITY_PL = "missed_call_lookups";
    public static final String TIMEVALUE = "timevalue";
    public static final String USERID = "userid";

    // Column names in the order a full-row query would list them; "_id" is written out because no
    // constant names it.
    public static final String[] PROJECTION_ALL = { "_id", USERID, TIMEVALUE };
	
	// Built per instance, including instances ORMLite creates through the no-arg constructor, and
	// given this, so each manager refers to the object that holds it.
	private final SCMissedCallLookupManager _manager = new SCMissedCallLookupManager(this);

	public SCMissedCallLookupManager getManager(){
		return _manager;
	}
    
	// With id = true ORMLite does not generate the key, so _id must be set before the row is
	// created.
	@DatabaseField(columnName = "_id", id = true)    
	private String _id;
	@DatabaseField(columnName = USERID, index = true)
	private String _userid;
	@DatabaseField(columnName = TIMEVALUE, index = true)
	private long _timeValue;

	public static ObservableDao<SCMissedCallLookupData, String> dao() {
		return DatabaseHelper.getDefaultDao(SCMissedCallLookupData.class);
	}
	
	public SCMissedCallLookupData() {
	}

	public SCMissedCallLookupData(String id, String userid, long timevalue) {
		_id = id;
		_userid = userid;
		_timeValue = timevalue;
	}

	@Override
	public String getId() {
		return _id;
	}
	
	public void setId(String id) {
		this._id = id;
	}

	public long getTimevalue() {
		return _timeValue;
	}

	public void setTimevalue(long _timeValue) {
		this._timeValue = _timeValue;
	}

	public String getUserid() {
		return _userid;
	}

	public void setUserid(String _userid) {
		this._userid = _userid;
	}
}
