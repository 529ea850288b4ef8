/*
 * Holds one contact's profile, mapped to a database table by the ORMLite annotations and to XML by
 * the Simple XML annotations, so one object can be parsed from XML and then stored or loaded
 * through the DAO from dao(). Phone numbers and open ids live in child tables, and
 * linkForeignCollections points each of their entries back at this object. User data and DID
 * extensions are small keyed sets, searched linearly and updated in place by their setters. Each
 * instance owns an SCFriendManager built in the no-arg constructor, and getDisplayName falls back
 * to it when no display name is stored.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.DefaultSortOrder;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Declares last name ascending as the default sort and the friends and friends/# URI paths.
 * strict=false lets Simple XML skip XML elements that no field maps.
 */
@DefaultSortOrder(value = "lastname ASC")
@UriPaths(value = { "friends", "friends/#" })
@DatabaseTable(tableName = "c2call_friend")
@Root(strict = false )
public class SCFriendData extends SCBaseData<String> implements IBaseFriendData, Serializable {

	private static final long serialVersionUID = 606756724274471130L;

	public static final String ENTITY = "friend";
	public static final String ENTITY_PL = "friends";
	
	public static final String EMAIL = "email";
	public static final String FIRST_NAME = "firstname";
	public static final String LAST_NAME = "lastname";
	public static final String COUNTRY = "country";
	public static final String CITY = "city";
	public static final String STREET = "street";
	public static final String ZIP = "zip";
	public static final String LANGUAGE = "language";
	public static final String STATUS = "status";
	public static final String CUSTOM_STATUS = "custom_status";
	public static final String CUSTOM_STATUS_TIME = "custom_status_time";
	public static final String CONFIRMED = "confirmed";
	public static final String USERTYPE = "usertype";
	public static final String IMAGE_SMALL = "image_small";
	public static final String IMAGE_LARGE = "image_large";
	public static final String PHONE_NUMBERS = "phone_numbers";
	public static final String FAVORITE = "favorite";
	public static final String GROUP_INFO = "group_info";
	public static final String MOD_TIME = "mod_time";
	public static final String OWNNUMBER = "own_number";
	public static final String OPEN_ID = "open_ids";
	public static final String USER_DATA = "userdata";
	public static final String DID = "did";
	public static final String DID_EXT = "didext";
	public static final String DISPLAY_NAME = "dipslay_name";



	// Lists every column stored in this table, foreign keys included. The four collection names
	// are left out because ForeignCollectionField data sits in child tables, not in columns here.
	public static final String[] PROJECTION_ALL = {
		"_id", EMAIL, FIRST_NAME, LAST_NAME, DISPLAY_NAME, COUNTRY, 
		CITY, STREET, ZIP, LANGUAGE, OWNNUMBER, DID, STATUS, CONFIRMED, USERTYPE, 
		GROUP_INFO, FAVORITE, IMAGE_SMALL, IMAGE_LARGE, MOD_TIME, CUSTOM_STATUS, CUSTOM_STATUS_TIME
	};

	/**
	 * internal fields
	 */

	@DatabaseField(columnName = "_id", id=true)
	@Element(name="Userid", required=false)
	private String _id;

	// The column is UNIQUE with NOCASE collation, so two rows whose emails differ only in ASCII
	// letter case clash. SQLite still allows many rows with a NULL email.
	@DatabaseField(columnName = EMAIL, canBeNull = true, unique=true, columnDefinition="VARCHAR COLLATE NOCASE UNIQUE")
	@Element(name="EMail", required=false)
	private String _email;

	// Indexed with NOCASE so sorting and equality on first name ignore ASCII case.
	@DatabaseField(columnName = FIRST_NAME, canBeNull = true, columnDefinition="VARCHAR COLLATE NOCASE", index=true)
	@Element(name="Firstname", required=false)
	private String _firstname;

	@DatabaseField(columnName = LAST_NAME, canBeNull = true, index=true, columnDefinition="VARCHAR COLLATE NOCASE")
	@Element(name="Name", required=false)
	private String _lastname;

	@DatabaseField(columnName = COUNTRY, canBeNull = true)
	@Element(name="Country", required=false)
	private String _country;

	@DatabaseField(columnName = CITY, canBeNull = true)
	@Element(name="City", required=false)
	private String _city;

	@DatabaseField(columnName = STREET, canBeNull = true)
	@Element(name="Street", required=false)
	private String _street;
	
	@DatabaseField(columnName = ZIP, canBeNull = true)
	@Element(name="ZipCode", required=false)
	private String _zip;
	
	@DatabaseField(columnName = LANGUAGE, canBeNull = true)
	@Element(name="Language", required=false)
	private String _language;
	
	// The XML element OnlineStatus feeds this int. The differently named element Status feeds
	// _customStatus below.
	@DatabaseField(columnName = STATUS, canBeNull = true)
	@Element(name="OnlineStatus", required=false)
	private int _status;
	
	@DatabaseField(columnName = CUSTOM_STATUS, canBeNull = true)
	@Element(name="Status", required=false)	
	private String _customStatus;
	
	@DatabaseField(columnName = CUSTOM_STATUS_TIME, canBeNull = true)
	@Element(name="StatusTStamp", required=false)		
	private long _customStatusTime;	
	
	@DatabaseField(columnName = CONFIRMED, canBeNull = true)
	@Element(name="ConfirmedToUser", required=false)
	private boolean _confirmed;

	@DatabaseField(columnName = USERTYPE, canBeNull = true)
	@Element(name="UserType", required=false)
	private int _userType;
	
	@DatabaseField(columnName = IMAGE_SMALL, canBeNull=true)
	@Element(name="ImageSmall", required=false)
	private String _imageSmall;
	
	@DatabaseField(columnName = IMAGE_LARGE, canBeNull=true)
	@Element(name="ImageLarge", required=false)
	private String _imageLarge;
	
	// Has no XML annotation, so a parsed instance leaves it null. foreignAutoRefresh loads the
	// full favorite row whenever this row is read.
	@DatabaseField(columnName = FAVORITE, foreign=true, foreignAutoRefresh=true, canBeNull=true)	
	private SCFavoriteData _favorite;
	
	// foreignAutoCreate makes ORMLite insert the group info row when this friend is created and
	// the group info's generated id is still unset.
	@DatabaseField(columnName = GROUP_INFO, foreign=true, foreignAutoRefresh=true, canBeNull=true, foreignAutoCreate=true)
	@Element(name="GroupInfo", required=false)
	private SCGroupInfoData _groupInfo;
	
	// Read from the DBTStamp attribute of the root element, not from a child element.
	@DatabaseField(columnName = MOD_TIME, canBeNull=true)
	@Attribute(name="DBTStamp", required=false)
	private long _dbtStamp; 
	
	@DatabaseField(columnName = OWNNUMBER, canBeNull=true)
	@Element(name="OwnNumber", required=false)
	private String _ownNumber;
	
	@DatabaseField(columnName = DID, canBeNull=true)
	@Element(name="DidNumber", required=false)
	private String _did;
	
	// Has no XML annotation, so it is only set locally; getDisplayName falls back to the manager
	// while it is null or empty.
	@DatabaseField(columnName = DISPLAY_NAME, index=true, canBeNull=true, columnDefinition="VARCHAR COLLATE NOCASE")
  private String _displayName;	
	
	// Not eager, so for a loaded row ORMLite queries the phone table lazily when the collection is
	// used. inline=true means each Phone element sits directly under the root.
	@ForeignCollectionField(columnName = PHONE_NUMBERS)
	@ElementList(entry="Phone", required=false, inline=true)
	private Collection<SCPhoneData> _phoneNumbers;
	
	// Not a column or XML element. It is created once per instance, and every constructor chains
	// to the no-arg one.
	private final SCFriendManager _manager;
	
	@ForeignCollectionField(columnName = OPEN_ID)
	@ElementList(entry="OpenID", required=false, inline=true)
	private Collection<SCOpenIdData> _openIds;
	
	// Eager, and starts as an empty set so setUserData(key, value, isPublic) can add to a new
	// object. setUserData(Collection) or loading a row replaces it.
	@ForeignCollectionField(columnName = USER_DATA, eager=true)
	@ElementList(entry="UserData", required=false, inline=true)
	private Collection<SCUserData> _userData = new HashSet<SCUserData>();	
	
	@ForeignCollectionField(columnName = DID_EXT, eager=true)
	@ElementList(entry="DidNumberExt", required=false, inline=true)
	private Collection<SCDidExt> _didExt = new HashSet<SCDidExt>();	

	public SCFriendData() { 
		_phoneNumbers = new ArrayList<SCPhoneData>();
		this._manager = new SCFriendManager(this);
	}
	
	// Copies the profile fields and the favorite reference. The custom status and its time, group
	// info, mod time, DID, display name, open ids, user data and DID extensions keep the defaults
	// from this(). The copy gets its own manager.
	public SCFriendData(SCFriendData src) {
		this();
		this._id = src._id;
		this._email = src._email;
		this._firstname = src._firstname;
		this._lastname = src._lastname;
		this._country = src._country;
		this._city = src._city;
		this._street = src._street;
		this._zip = src._zip;
		this._language = src._language;
		this._status = src._status;
		this._confirmed = src._confirmed;
		this._userType = src._userType;
		this._imageSmall = src._imageSmall;
		this._imageLarge = src._imageLarge;
		this._favorite = src._favorite;
		this._ownNumber = src._ownNumber;
		
		// The copy gets a new list, but it holds the same SCPhoneData objects, so editing an entry
		// shows in both. A null source list leaves the empty list made by this(), not null.
		if(src._phoneNumbers != null) {
			_phoneNumbers = new ArrayList<SCPhoneData>();
			for(SCPhoneData cur : src.getPhoneNumbers())
				_phoneNumbers.add(cur);
		}
	}
	
	
	public SCFriendData(String userid) { 
		this();
		this.setId(userid);
	}
	
	public static ObservableDao<SCFriendData, String> dao() {
		return DatabaseHelper.getDefaultDao(SCFriendData.class);
	}
	
	
	/**
	 * Links the foreign collections of this object.
	 */
	public void linkForeignCollections() {
		// Only phones and open ids are linked. User data and DID extension entries take the user
		// id in their constructors instead.
		if(_phoneNumbers != null) {
			for(SCPhoneData cur : _phoneNumbers)
				cur.setUser(this);
		}
		
		if(_openIds != null) {
			for(SCOpenIdData cur : _openIds)
				cur.setUser(this);
		}
	}
	
	@Override
	public SCFriendManager getManager() {
		return this._manager;
	}


	@Override
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public SCFavoriteData getFavorite() {
		return _favorite;
	}

	public void setFavorite(SCFavoriteData favorite) {
		this._favorite = favorite;
	}

	@Override
	public String getFirstname() {
		return _firstname;
	}

	public void setFirstname(String firstname) {
		this._firstname = firstname;
	}

	@Override
  public String getLastname() {
		return _lastname;
	}

	public void setLastname(String lastname) {
		this._lastname = lastname;
	}
	
	@Override
  public String getEmail() {
		return _email;
	}

	public void setEmail(String email) {
		this._email = email;
	}


	public String getCountry() {
		return _country;
	}
	
	

	public void setCountry(String country) {
		this._country = country;
	}
	

	public String getCity() {
		return _city;
	}

	public void setCity(String city) {
		this._city = city;
	}

	public String getStreet() {
		return _street;
	}

	public void setStreet(String street) {
		this._street = street;
	}

	public String getZip() {
		return _zip;
	}

	public void setZip(String zip) {
		this._zip = zip;
	}

	public String getLanguage() {
		return _language;
	}

	public void setLanguage(String language) {
		this._language = language;
	}


	@Override
	public Collection<SCPhoneData> getPhoneNumbers() {
		return _phoneNumbers;
	}


	public int getStatus() {
		return _status;
	}


	public void setStatus(int status) {
		this._status = status;
	}


	public String getCustomStatus() {
		return _customStatus;
	}


	public void setCustomStatus(String customStatus) {
		this._customStatus = customStatus;
	}


	public long getCustomStatusTime() {
		return _customStatusTime;
	}


	public void setCustomStatusTime(long customStatusTime) {
		this._customStatusTime = customStatusTime;
	}


	public boolean isConfirmed() {
		return _confirmed;
	}


	public void setConfirmed(boolean confirmed) {
		this._confirmed = confirmed;
	}


	@Override
	public int getUserType() {
		return _userType;
	}


	public void setUserType(int userType) {
		this._userType = userType;
	}

	public String getImageSmall() {
		return _imageSmall;
	}
	
	public void setImageSmall(String imageSmall) {
		this._imageSmall = imageSmall;
	}

	public String getImageLarge() {
		return _imageLarge;
	}
	
	
	public void setImageLarge(String imageLarge) {
		this._imageLarge = imageLarge;
	}

	public Collection<SCOpenIdData> getOpenIds() {
		return _openIds;
	}

	public void setOpenIds(Collection<SCOpenIdData> openids) {
		this._openIds = openids;
	}

	public void setPhoneNumbers(Collection<SCPhoneData> phoneNumbers) {
		this._phoneNumbers = phoneNumbers; 
	}
	
	// True whenever the set exists, even when it is empty, so a new instance returns true.
	public boolean containsUserData() {
		return this.getUserData() != null;
	}
	
	// Works as an upsert. An existing key only gets its value replaced and keeps its old isPublic
	// flag. A new entry takes the current getId(), so set the id first: new
	// SCFriendData("u1").setPublicKey(k) stores an entry for "u1".
	public SCUserData setUserData(String key, String value, boolean isPublic) {
		SCUserData userData = getUserData(key);
		if(userData != null) {
			userData.setValue(value); 
		}
		else {
			userData = new SCUserData(this.getId(), key, value, isPublic);
			_userData.add(userData);
		}
		return userData;
	}
	
	// Returns null for a null set or a null or empty key. Otherwise the first entry whose key
	// equals the given key wins.
	public SCUserData getUserData(String key) {
		if(_userData == null || StringExtra.isNullOrEmpty(key))
			return null;
		
		for(SCUserData data : _userData) {
			if(key.equals(data.getKey()))
				return data;
		}
		
		return null;
	}
	
	public String getUserDataValue(String key) {
		SCUserData data = getUserData(key);
		return data != null ? data.getValue() : null;		
	}
	
	public Collection<SCUserData> getUserData(){
		return _userData;
	}
	
	// Returns null when the set is null and an empty map when it is empty. If two entries share a
	// key, whichever the HashSet iterates last overwrites the other.
	public Map<String, String> getUserDataAsMap() {
		if(_userData == null)
			return null;
		
		Map<String, String> ud = new HashMap<String, String>();
		
		for(SCUserData cur : _userData)
			ud.put(cur.getKey(), cur.getValue());
		
		return ud;
	}
	
	public void setUserData(Collection<SCUserData> userData) {
		_userData = userData;
	}
	
	// Skips null entries and needs a non-empty number. With an entry (2, ""), getDidExt(2) returns
	// it, but containsDidExt(2) is false.
	public boolean containsDidExt(int didnum) {
		if(_didExt != null) {
			for(SCDidExt cur : _didExt) {
				if(cur == null)
					continue;
				
				if(didnum == cur.getDidnum() && !StringExtra.isNullOrEmpty(cur.getNumber()))
					return true;
			}
		}		
		return false;
	}
	
	// An upsert like setUserData: it replaces the number of the entry with the same didnum, or
	// adds a new entry built with the current getId().
	public SCDidExt setDidExt(int didnum, String number) {
		SCDidExt data = getDidExt(didnum);
		if(data != null)
			data.setNumber(number);
		else {
			data = new SCDidExt(this.getId(), didnum, number);
			_didExt.add(data);
		}
		return data;
	}
	
	// Returns the first entry with the matching didnum, whatever its number.
	public SCDidExt getDidExt(int didnum) {
		if(_didExt != null){
			for(SCDidExt cur : _didExt) {
				if(didnum == cur.getDidnum())
					return cur;
			}
		}		
		return null;
	}
	
	public Collection<SCDidExt> getDidExt(){
		return _didExt;
	}
	
	// Maps each didnum to its number. A null number is stored as a null value.
	public Map<Integer, String> getDidExtAsMap() {
		if(_didExt == null)
			return null;
		
		Map<Integer, String> ud = new HashMap<Integer, String>();
		
		for(SCDidExt cur : _didExt)
			ud.put(cur.getDidnum(), cur.getNumber());
		
		return ud;
	}
	
	public void setDidExt(Collection<SCDidExt> didExt) {
		_didExt = didExt;
	}	
	
	public SCGroupInfoData getGroupInfo() {
		return _groupInfo;
	}

	public void setGroupInfo(SCGroupInfoData groupInfo) {
		this._groupInfo = groupInfo;
	}

	public long getDbtStamp() {
		return _dbtStamp;
	}

	public void setDbtStamp(long dbtStamp) {
		this._dbtStamp = dbtStamp;
	}

	public void setDisplayName(String displayName) {
	  this._displayName = displayName;
  }

	public String getOwnNumber() {
		return _ownNumber;
	}

	public void setOwnNumber(String ownNumber) {
		this._ownNumber = ownNumber;
	}

	public String getDid() {
		return _did;
	}

	public void setDid(String did) {
		this._did = did;
	}
	
	// The public key is kept as a user data entry under this key, and setPublicKey marks it
	// public.
	private static final String USERDATA_PUBLIC_KEY = "C2_PUBLIC_KEY";
	
  public String getPublicKey() {
  	return getUserDataValue(USERDATA_PUBLIC_KEY);
  }
  
	public void setPublicKey(String key) {
		setUserData(USERDATA_PUBLIC_KEY, key, true);			
  }
	
	@Override
  public String getDisplayName() {
		// A stored display name that is non-empty takes precedence over the manager's.
		return StringExtra.isNullOrEmpty(_displayName) ? getManager().getDisplayName() : _displayName;
  }

	@Override
  public String toString() {
	  // Shows only whether a public key is present, not its value.
	  return "SCFriendData{" + "_id='" + _id + '\'' + ", _email='" + _email
	      + '\'' + ", _firstname='" + _firstname + '\'' + ", _lastname='"
	      + _lastname + '\'' + ", _status=" + _status + ", _userType="
	      + _userType + ", publicKey=" + !StringExtra.isNullOrEmpty(getPublicKey())
	      + "} " ;
  }
	
}
