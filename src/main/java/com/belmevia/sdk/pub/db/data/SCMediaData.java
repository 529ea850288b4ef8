/*
 * Persists one media item in its own table under a caller-supplied string id. It stores a key, a
 * type, a text, and locations for the media and its thumbnail. It has no XML mapping; callers read
 * and write rows through the DAO returned by dao().
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@UriPaths(value = { "medias", "medias/#" })
@DatabaseTable(tableName = "c2call_media")
public class SCMediaData extends SCBaseData<String> {

	public static final String ENTITY = "media";
	public static final String ENTITY_PL = "medias";
	
	public static final String MEDIA_KEY = "media_key";
	public static final String MEDIA_TYPE = "media_type";
	public static final String LOCATION = "loc";
	public static final String THUMB_LOCATION = "thumb_loc";
	public static final String MEDIA_TEXT = "media_text";	
	
	/**
	 * internal fields
	 */
	@DatabaseField(columnName = "_id", id=true)
	private String _id;

	@DatabaseField(columnName = MEDIA_KEY, canBeNull = true)
	private String _mediaKey;

	@DatabaseField(columnName = MEDIA_TYPE, canBeNull = true)
	private String _mediaType;
	
	@DatabaseField(columnName = LOCATION, canBeNull = true)
	private String _location;
	
	@DatabaseField(columnName = THUMB_LOCATION, canBeNull = true)
	private String _thumbLocation;
	
	@DatabaseField(columnName = MEDIA_TEXT, canBeNull = true)
	private String _mediaText;

	// ORMLite needs a no-argument constructor to build instances when reading rows.
	public SCMediaData() { 
	}

	public SCMediaData(String id) {
		this();
		this.setId(id);
	}

	@Override
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getMediaKey() {
		return _mediaKey;
	}

	public void setMediaKey(String mediaKey) {
		this._mediaKey = mediaKey;
	}

	public String getMediaType() {
		return _mediaType;
	}

	public void setMediaType(String mediaType) {
		this._mediaType = mediaType;
	}

	public String getLocation() {
		return _location;
	}

	public void setLocation(String location) {
		this._location = location;
	}

	public String getThumbLocation() {
		return _thumbLocation;
	}

	public void setThumbLocation(String thumbLocation) {
		this._thumbLocation = thumbLocation;
	}

	public String getMediaText() {
		return _mediaText;
	}

	public void setMediaText(String mediaText) {
		this._mediaText = mediaText;
	}

	public static ObservableDao<SCMediaData, String> dao() {
		return DatabaseHelper.getDefaultDao(SCMediaData.class);
	}

	// Prints every field, including the locations and text, as they are stored.
	@Override
	public String toString() {
		return "SCMediaData [_id=" + _id + ", _mediaKey=" + _mediaKey
				+ ", _mediaType=" + _mediaType + ", _location=" + _location
				+ ", _thumbLocation=" + _thumbLocation + ", _mediaText="
				+ _mediaText + "]";
	}	

}
