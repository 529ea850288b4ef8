/*
 * Holds key/value user data entries, each optionally tied to a friend and flagged public. Each
 * entry maps both to a table row with a generated _id and to a Simple XML UserData element, where
 * Key and Public are attributes and the value is the element text. Rows go through the shared DAO
 * from dao(). Identity in equals and hashCode rests on the key alone.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "UserData", strict = false)
@DatabaseTable(tableName = "c2call_userdata")
@UriPaths({ "userdatas", "userdatas/#" })
public class SCUserData extends SCBaseData<Long> {
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY = "userdata";
	public static final String ENTITY_PL = "userdatas";
	public static final String KEY = "key";
	public static final String VALUE = "value";
	public static final String PUBLIC = "public";
	public static final String USERID = "userid";
	
	public static final String[] PROJECTION_ALL = { "_id", KEY, VALUE, USERID, PUBLIC };
	
	@DatabaseField(columnName = "_id", generatedId=true)
	private Long _id;
	
	@Attribute(name="Key", required=false)
	@DatabaseField(columnName = KEY, canBeNull=true)
	private String _key;
	
	@Text(required=false)
	@DatabaseField(columnName = VALUE, canBeNull=true)
	private String _value; 
	
	// In XML the user is an attribute; in the table it is stored as the friend's _id and
	// auto-refreshed to a full SCFriendData on read.
	@Attribute(name="user", required=false)
	@DatabaseField(columnName = USERID, foreign=true, foreignAutoRefresh=true, foreignColumnName="_id", index=true, canBeNull=true)
	private SCFriendData _user;
	
	// A primitive, so an instance built without a value holds false.
	@Attribute(name="Public", required=false)
	@DatabaseField(columnName = PUBLIC, canBeNull=true)
	private boolean _isPublic;
	
    public static ObservableDao<SCUserData, Long> dao() {
        return DatabaseHelper.getDefaultDao(SCUserData.class);
    }
    
	public SCUserData(){
		
	}
	
	public SCUserData(String key, String value, boolean isPublic){
		_key = key;
		_value = value;
		_isPublic = isPublic;
	}
	
	public SCUserData(String userid, String key, String value, boolean isPublic){
		_key = key;
		_value = value;
		_isPublic = isPublic;
		// Builds an SCFriendData from userid to fill the user link; the three-argument constructor
		// leaves the link null.
		_user = new SCFriendData(userid);
	}

	public String getKey() {
		return _key;
	}

	public void setKey(String _key) {
		this._key = _key;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String _value) {
		this._value = _value;
	}

	public SCFriendData getUser() {
		return _user;
	}

	public void setUser(SCFriendData _user) {
		this._user = _user;
	}

	@Override
	public Long getId() {
		return _id;
	}

	public void setId(Long _id) {
		this._id = _id;
	}

	
	public boolean isPublic() {
		return _isPublic;
	}

	public void setPublic(boolean isPublic) {
		this._isPublic = isPublic;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only _key so it agrees with equals; a null key gives 31 * 1 + 0 = 31.
		result = prime * result + ((_key == null) ? 0 : _key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SCUserData other = (SCUserData) obj;
		// Two entries are equal when their keys are both null or equal, whatever their value, user
		// or public flag; for example, key "a" with values "x" and "y" compares equal.
		if (_key == null) {
			if (other._key != null)
				return false;
		} else if (!_key.equals(other._key))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SCUserData [_key=" + _key + ", _value=" + _value
				+ ", _isPublic=" + _isPublic + "]";
	}

}
