/*
 * Row in c2call_dirtyfriend keyed by a friend's string id that carries a modification time and a
 * dirty flag. The id constructor starts a record as dirty with modification time 0. The
 * no-argument constructor, used when ORMLite loads rows, leaves the fields at their Java defaults
 * (null id, 0, false) until values are mapped in.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "c2call_dirtyfriend")
@UriPaths({ "dirtyfriends", "dirtyfriends/#"})
public class SCDirtyFriendData extends SCBaseData<String>{
	// -----------------------------------------------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------------------------------------------
	
	public static final String ENTITY_PL	= "dirtyfriends";
	public static final String ENTITY		= "dirtyfriend";
	
	public static final String UESER_ID = "userid";
	public static final String MOD_TIME = "mod_time";
	public static final String DIRTY = "dirty";

	// -----------------------------------------------------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------------------------------------------------

	@DatabaseField(
			columnName = _ID, 
			id = true)
	private String _id;


	// Primitive long: an unset or null column value leaves 0.
	@DatabaseField(
			columnName = MOD_TIME, 
			canBeNull = true)
	private long _modTime;
	
	// Primitive boolean: an unset or null column value leaves false.
	@DatabaseField(
			columnName = DIRTY, 
			canBeNull = true)
	private boolean _dirty;
	
	
	// -----------------------------------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------------------------------
	
	public SCDirtyFriendData(){}
	
	// A freshly created record is always dirty, with modification time 0.
	public SCDirtyFriendData(String id){
		
		_id 		= id;
		_modTime 	= 0;
		_dirty		= true;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Getter / Setter
	// -----------------------------------------------------------------------------------------------------------------
	
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public long getModTime() {
		return _modTime;
	}

	public void setModTime(long modTime) {
		this._modTime = modTime;
	}

	public boolean isDirty() {
		return _dirty;
	}

	public void setDirty(boolean dirty) {
		this._dirty = dirty;
	}

}//DirtyFriendData
