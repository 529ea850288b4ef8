/*
 * Side table c2call_event_extra that holds one action type per row; SCBoardEventData points to it
 * through its extra_id foreign column. The id is generated by the database on insert, so a new
 * instance keeps a null id until it is created through the DAO.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "c2call_event_extra")
@UriPaths({ "event_extras", "event_extras/#" })
public class SCBoardEventExtraData extends SCBaseData<Long> {
	// -----------------------------------------------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------------------------------------------

	public static final String ENTITY_PL		= "event_extras";
	public static final String ENTITY			= "event_extra";
	public static final String ACTION_TYPE 		= "action_type";
	// -----------------------------------------------------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------------------------------------------------

	@DatabaseField(
			columnName = _ID, 
			generatedId = true
			)
	private Long _id;
	
	// Primitive int, so an unset action type reads as 0 even though the column allows null.
	@DatabaseField(
			columnName = ACTION_TYPE, 
			canBeNull = true
			)
	private int _actionType;

	
	
	// -----------------------------------------------------------------------------------------------------------------
	// Getter / Setter
	// -----------------------------------------------------------------------------------------------------------------

	public Long getId() {
		return _id;
	}


	// Generated ids are normally assigned by ORMLite on create; setting one by hand is only needed
	// when pointing at an existing row.
	public void setId(Long id) {
		this._id = id;
	}


	public int getActionType() {
		return _actionType;
	}


	public void setActionType(int actionType) {
		this._actionType = actionType;	
	}

	// Each call goes through DatabaseHelper's default DAO for this class.
	public static ObservableDao<SCBoardEventExtraData, Long> dao() {
		return DatabaseHelper.getDefaultDao(SCBoardEventExtraData.class);
	}

}//SCBoardEventExtraData
