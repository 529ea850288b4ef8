/*
 * Board event row stored in c2call_event that can also be filled from XML through Simple Framework
 * annotations. It holds contact, type, time, duration, missed flag, status and description
 * columns. The media, secure message and friend references are foreign fields that ORMLite
 * refreshes whenever an event is loaded. The extra reference is foreign without auto-refresh. Each
 * instance owns an SCBoardEventManager built from itself: the id constructor uses it to create or
 * fetch the media and secure message records, and toString asks it for the action type.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.DefaultSortOrder;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, XML carrying unknown elements still parses. Every mapped element is
 * required=false, so a missing element leaves the field at its Java default.
 */
@Root(strict = false)
@DatabaseTable(tableName = "c2call_event")
@UriPaths({ "events", "events/#" })
@DefaultSortOrder(SCBoardEventData.TIMEVALUE +  " ASC")
public class SCBoardEventData extends SCBaseData<String> {
	// -----------------------------------------------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------------------------------------------

	public static final String ENTITY_PL 		= "events";
	public static final String ENTITY 			= "event";
	
	public static final String USERID 			= "userid";
	public static final String TIMEVALUE 		= "timevalue";
	public static final String DURATION 		= "duration";
	public static final String MISSED 			= "missed";
	public static final String STATUS 			= "status";
	public static final String DESCRIPTION 		= "description";
	public static final String ORIGINAL_SENDER 	= "osender";
	public static final String MEDIA 			= "media_id";
	public static final String MEDIA_TYPE 		= "media_type";
	public static final String XCALLERID 		= "xcallerid";
	public static final String LINE 			= "line";
	public static final String EVENT_TYPE 		= "type";
	public static final String CONTACT 			= "contact";
	public static final String EXTRA 			= "extra_id";
	public static final String SECURE_MESSAGE 	= "secmessage";

	// Lists _ID plus every column constant declared above; a new column has to be added here too
	// for code that selects with this array.
	public static final String[] PROJECTION_ALL = new String[]{
		_ID, 
		EVENT_TYPE, 
		MEDIA_TYPE,
		CONTACT, 
		USERID, 
		TIMEVALUE, 
		DURATION, 
		MISSED, 
		STATUS, 
		DESCRIPTION,
		EXTRA,
		MEDIA,
		ORIGINAL_SENDER,
		XCALLERID,
		LINE,
		SECURE_MESSAGE
		};

	// -----------------------------------------------------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------------------------------------------------
	
	private final SCBoardEventManager _manager = new SCBoardEventManager(this);
	
	// The primary key is a string supplied by the caller or by the XML EventId element, not
	// generated by the database.
	@DatabaseField(
			columnName = _ID, 
			id = true
			)
	@Element(name="EventId", required=false)
	private String _id;
	
	@DatabaseField(
			columnName = EVENT_TYPE, 
			canBeNull = true,
			index = true
			)
	@Element(name="EventType", required=false)
	private String _type;
	
	// The XML element named Contact fills the userid column. The separate contact column holds the
	// foreign friend reference.
	@DatabaseField(
			columnName = USERID, 
			canBeNull = true,
			index = true
			)
	@Element(name="Contact", required=false)
	private String _userid;
	
	// Stored in column timevalue, which the class-level default sort order uses in ascending
	// order; it stays 0 when the XML element is absent.
	@DatabaseField(
			columnName = TIMEVALUE, 
			canBeNull = true,
			index = true
			)
	@Element(name="Timevalue", required=false)
	private long _timestamp;
	
	@DatabaseField(
			columnName = DURATION, 
			canBeNull = true
			)
	@Element(name="Duration", required=false)
	private long _duration;
	
	@DatabaseField(
			columnName = MISSED, 
			canBeNull = true,
			index = true
			)
	@Element(name="Missed", required=false)
	private boolean _missed;
	
	@DatabaseField(
			columnName = STATUS, 
			canBeNull = true
			)
	@Element(name="Status", required=false)
	private int _status;
	
	@DatabaseField(
			columnName = DESCRIPTION, 
			canBeNull = true
			)
	@Element(name="Description", required=false)
	private String _description;
		
	// Not auto-refreshed: after a load only the extra's id is set, so its action type must be
	// refreshed through the extra DAO before it is read.
	@DatabaseField(
			columnName = EXTRA, 
			canBeNull = true,
			foreign = true
			)
	private SCBoardEventExtraData _extra;
	
	// Joined on SCMediaData._ID and refreshed on every load. No XML element maps it, so XML
	// parsing leaves whatever the constructor set.
	@DatabaseField(
			columnName = MEDIA, 
			canBeNull = true,
			foreign = true,
			foreignAutoRefresh = true,
			foreignColumnName = SCMediaData._ID
			)
	private SCMediaData _mediaData;
	
	// Joined on SCSecureMessageData._ID and auto-refreshed like the media reference; it also has
	// no XML mapping.
	@DatabaseField(
			columnName = SECURE_MESSAGE, 
			canBeNull = true,			
			foreign = true,
			foreignAutoRefresh = true,
			foreignColumnName = SCSecureMessageData._ID
			)
	private SCSecureMessageData _secureMessage;
	

	// Friend row referenced by column contact through SCFriendData._ID, loaded automatically each
	// time this event is read.
	@DatabaseField(
			columnName = CONTACT, 
			canBeNull = true,
			foreign = true,
			foreignAutoRefresh = true,
			foreignColumnName = SCFriendData._ID
			)
	private SCFriendData _friend;
	
	@DatabaseField(
			columnName = ORIGINAL_SENDER, 
			canBeNull = true
			)
	@Element(name="OriginalSender", required=false)
	private String _originalSender;
	
	// Boxed Integer, so a stored null stays null rather than becoming 0; it has no XML mapping.
	@DatabaseField(
			columnName = MEDIA_TYPE, 
			canBeNull = true,
			index = true
			)
	private Integer _mediaType;
	
	@DatabaseField(
			columnName = XCALLERID, 
			canBeNull = true
			)
	private String _xcallerid;
	
	@DatabaseField(
			columnName = LINE, 
			canBeNull = true
			)
	@Element(name="Line", required=false)
	private String _line;

	
	
	
	// -----------------------------------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------------------------------

	public SCBoardEventData() {}
	
	// The id is set before the manager creates or fetches the media and secure message records for
	// this event. The no-argument constructor, which ORMLite and XML loading call, does neither
	// step.
	public SCBoardEventData(String id){
		setId(id);
		
		_manager.createOrGetMediaData();
		_manager.createOrGetSecureMessageData();
	}
	
	public SCBoardEventData(final SCBoardEventData src) {
		
	}
	
	
	// -----------------------------------------------------------------------------------------------------------------
	// Getter / Setter
	// -----------------------------------------------------------------------------------------------------------------

	public static ObservableDao<SCBoardEventData, String> dao() {
		// Every call goes through DatabaseHelper's default DAO for this class.
		return DatabaseHelper.getDefaultDao(SCBoardEventData.class);
	}
	
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getUserid() {
		return _userid;
	}

	public void setUserid(String userid) {
		this._userid = userid;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(long timestamp) {
		this._timestamp = timestamp;
	}

	public long getDuration() {
		return _duration;
	}

	public void setDuration(long duration) {
		this._duration = duration;
	}

	public boolean isMissed() {
		return _missed;
	}

	public void setMissed(boolean missed) {
		this._missed = missed;
	}

	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		this._status = status;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public SCBoardEventExtraData getExtra() {
		return _extra;
	}

	public void setExtra(SCBoardEventExtraData extra) {
		this._extra = extra;
	}
	
	public SCMediaData getMediaData() {
		return _mediaData;
	}

	public void setMediaData(SCMediaData mediaData) {
		this._mediaData = mediaData;
	}
	
	// The manager is final and built from this instance at construction, so it always works on
	// this event.
	public SCBoardEventManager getManager() {
		return _manager;
	}
	
	public SCFriendData getFriend() {
		return _friend;
	}
	
	public void setFriend(SCFriendData friend) {
		this._friend = friend;
	}
	
	public String getOriginalSender() {
		return _originalSender;
	}
	
	public void setOriginalSender(String osender) {
		this._originalSender = osender;
	}
	
	public Integer getMediaType() {
		return _mediaType;
	}
	
	public void setMediaType(Integer mediaType) {
		this._mediaType = mediaType;
	}

	public String getXcallerid() {
		return _xcallerid;
	}

	public void setXcallerid(String xcallerid) {
		this._xcallerid = xcallerid;
	}

	public String getLine() {
		return _line;
	}

	public void setLine(String line) {
		this._line = line;
	}
	
	public SCSecureMessageData getSecureMessage() {
		return _secureMessage;
	}
	
	public void setSecureMessage(SCSecureMessageData secureMessage) {
		this._secureMessage = secureMessage;
	}

	
	@Override
	public String toString() {
		// The action type is read through the manager, not from a field of this class.
		return "SCBoardEventData{" +
				"_id='" + _id + '\'' +
				", _type='" + _type + '\'' +
				", _description='" + _description + '\'' +
				", _xcallerid='" + _xcallerid + '\'' +
				", _line='" + _line + '\'' +
				", _userid='" + _userid + '\'' +
				", _actionType='" + _manager.getActionType() + '\'' +
				'}';
	}//toString()

}//SCBoardEventData
