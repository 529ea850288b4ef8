/*
 * Holds one user's profile and converts it to and from an XML document whose root element is
 * C2CallUser, using the Simple XML annotations on its fields. Only annotated fields travel in the
 * XML. The unannotated ones (session id, IP country, credit, currency, VAT flag, call forward,
 * call-me link, password) live in memory only, and the copy constructor carries them over. Phone
 * numbers share one map keyed by the NT_* constants. Free-form key/value entries, including a
 * Base64 public key and its device name, sit in a list of UserData found by a linear key search.
 */
package com.belmevia.sdk.pub.common;

import android.util.Base64;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.io.StringWriter;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

/**
 * With strict=false, elements and attributes in incoming XML that no field maps are skipped
 * instead of failing the read.
 */
@Root (name="C2CallUser", strict=false)
public class SCProfile extends IProfile.Stub {

	// One key/value entry, written as a UserData element with Key and Public attributes and the
	// value as its text.
	@Root(name="UserData", strict=false)
	public static class UserData {
		@Attribute(name="Key", required=false)
		private String _key;
		
		@Text(required=false)
		private String _value;
		
		@Attribute(name="Public", required=false)
		private boolean _isPublic;
		
		/**
		 * Gives the Persister a no-argument constructor for building entries while reading XML.
		 */
		public UserData(){}

		public UserData(String key, String value, boolean isPublic) {
			this._key = key;
			this._value = value;
			this._isPublic = isPublic;
		}

		public String getKey() {
			return _key;
		}

		public void setKey(String key) {
			this._key = key;
		}

		public String getValue() {
			return _value;
		}

		public void setValue(String value) {
			this._value = value;
		}
		
		public boolean isPublic() {
			return _isPublic;
		}

		public void setPublic(boolean isPublic) {
			this._isPublic = isPublic;
		}

		/**
		 * Only the key takes part, matching equals, so two entries with the same key and different
		 * values are equal. A null key hashes to 31 * 1 + 0 = 31.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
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
			UserData other = (UserData) obj;
			if (_key == null) {
				if (other._key != null)
					return false;
			} else if (!_key.equals(other._key))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "UserData [_key=" + _key + ", _value=" + _value
					+ ", _isPublic=" + _isPublic + "]";
		}

	}	

	// The NT_* strings are the keys of _phoneNumbers and appear in the XML as the numberType
	// attribute of each Phone element.
	private static final String NT_HOME = "NT_HOME";
	private static final String NT_WORK = "NT_WORK";
	private static final String NT_MOBILE = "NT_MOBILE";
	private static final String NT_OTHER = "NT_OTHER";
	// Keys of the UserData entries that setPublicKey writes and getPublicKeyString and
	// getPublicKeyDevice read.
	private static final String USERDATA_PUBLIC_KEY = "C2_PUBLIC_KEY";
	private static final String USERDATA_PUBLIC_KEY_DEVICE = "C2_PUBLIC_KEY_DEVICE";
	
	@Element (required=false, name="Userid")
	private String _id;
	
	// Nullable, so a Title missing from the XML stays null; isFemale reads null as false.
	@Element (required=false, name="Title")
	private Boolean _isFemale;
	
	@Element (required=false, name="Status")
	private String _customSatus;
	
	// Stamped with the current time by setCustomSatus.
	@Element (required=false, name="StatusTStamp")
	private long _customSatusTime;
	
	// No annotation, so the session id is never written to or read from XML.
	private String _sessionId;
	
	@Element (required=false, name="confirmed")
	private boolean _confirmed;
	
	private String _ipCountry;
	
	private int _credit;
	
	private String _currency;
	
	private boolean _isVat;
	
	@Element (required=false, name="OwnNumberVerified")
	private boolean _isOwnNumberVerified;
	
	@Element (required=false, name="OwnNumber")
	private String _ownNumber;

	@Element (required=false, name="DidNumber")
	private String _didNumber;

	// Each entry becomes an inline DidNumberExt element with its number in the didNum attribute.
	// addDidExt and fromXml both leave it as a TreeMap, so entries stay sorted by number.
	@ElementMap (required=false, key="didNum", entry="DidNumberExt", attribute=true, inline=true)
	private Map<Integer, String> _didExt;
	
	@Element (required=false, name="Firstname")
	private String _firstname;
	
	@Element (required=false, name="Name")
	private String _lastname;
	
	@Element (required=false, name="EMail")
	private String _email;
	
	@Element (required=false, name="EMailHash")
	private String _emailHash;
	
	
	@Element (required=false, name="Street")
	private String _street;
	
	@Element (required=false, name="ZipCode")
	private String _zip;
	
	@Element (required=false, name="City")
	private String _city;
	
	@Element (required=false, name="Country")
	private String _country;
	
	// Inline list, so the UserData elements sit directly under the root element with no wrapper.
	@ElementList (required=false, entry="UserData", inline=true)
	private Collection<UserData> _userData;
	
	private SCCallForward _callForward;
	
	private SCCallMeLink _callmeLink;
	
	// Each entry becomes an inline Phone element with its type in the numberType attribute and the
	// number as its text.
	@ElementMap (required=false, entry="Phone", key="numberType", attribute=true, inline=true)
	private Map<String, String> _phoneNumbers;
	
	@Element (required=false, name="ImageSmall")
	private String _smallImage;
	
	@Element (required=false, name="ImageLarge")
	private String _largeImage;
	
	
	private String _password;
	
	// Written as an attribute of the root element rather than as a child element.
	@Attribute(name="DBTStamp", required=false)
	private long _modTime;
	


	// Passes a fresh SCParticulars and SCCallForward to the full constructor.
	public SCProfile(String userId){
		this(userId, new SCParticulars(), new SCCallForward());
	}
	
	// Used by the Persister when reading. Only the call forward is created here; the phone map and
	// user data stay null until a setter or the XML fills them.
	public SCProfile() {
		_callForward = new SCCallForward();
	}

	public SCProfile(SCParticulars particulars, SCCallForward callForward) {
		this(null, particulars, callForward);
	}
	
	public SCProfile(String userId, SCParticulars particulars){
		this(userId, particulars, new SCCallForward());
	}
	
	// The asserts only run when assertions are enabled. Without them, a null particulars fails at
	// the first getter, and a null callForward is stored as it is. All four phone setters always
	// run, so the map ends up with four keys even when their values are null.
	public SCProfile(String userId, SCParticulars particulars, SCCallForward callForward){
		assert(particulars != null);
		assert(callForward != null);

		setId(userId);
		setFirstName(particulars.getFirstName());
		setLastName(particulars.getLastName());
		setEmail(particulars.getEmail());
		setPhoneHome(particulars.getPhoneHome());
		setPhoneMobile(particulars.getPhoneMobile());
		setPhoneWork(particulars.getPhoneWork());
		setPhoneOther(particulars.getPhoneOther());
		// The address fields are copied only when an address exists; otherwise street, zip, city
		// and country stay null.
		if(particulars.getAddress() != null){
			Address address = particulars.getAddress();
			setStreet(address.street);
			setZip(address.zip);
			setCity(address.city);
			setCountry(address.country);
		}

		setCallForward(callForward);
	}


	// Strings and scalars are shared with the source. The phone map, the user data entries, the
	// call forward and the call-me link are duplicated, so changing them on the copy leaves the
	// source unchanged.
	public SCProfile(SCProfile src) {
		_id				= src._id;
		_isFemale       = src._isFemale;
		_sessionId  	= src._sessionId;
		_confirmed	 	= src._confirmed;
		_ipCountry		= src._ipCountry;
		_credit			= src._credit;
		_currency		= src._currency;
		_isVat			= src._isVat;
		_isOwnNumberVerified = src._isOwnNumberVerified;
		_ownNumber		= src._ownNumber;
		_didNumber		= src._didNumber;
		_firstname		= src._firstname;
		_lastname		= src._lastname;
		_email			= src._email;
		_street			= src._street;
		_zip			= src._zip;
		_city			= src._city;
		_country		= src._country;
		
		if(src._phoneNumbers != null)
			_phoneNumbers	= new HashMap<String, String>(src._phoneNumbers);

		// Builds new UserData objects, so setValue or setPublic on the copy does not reach the
		// source's entries.
		if(src._userData != null){
			_userData = new ArrayList<UserData>();
			
			for(UserData cur : src._userData){
				_userData.add(new UserData(cur._key, cur._value, cur._isPublic));
			}
		}
		
		if(src._callForward != null)
			_callForward	= new SCCallForward(src._callForward);
		
		if(src._callmeLink != null)
			_callmeLink		= new SCCallMeLink(src._callmeLink);
		_smallImage		= src._smallImage;
		_largeImage		= src._largeImage;
		_password		= src._password;
		_modTime		= src._modTime;	
	}
	
	public void setVat(boolean isVat) {
		this._isVat = isVat;
	}
	
	public boolean isVat() {
		return _isVat;
	}
	
	public void setCredit(int credit) {
		this._credit = credit;
	}
	
	public int getCredit() {
		return _credit;
	}
	
	public void setIpCountry(String ipCountry) {
		this._ipCountry = ipCountry;
	}
	
	public String getIpCountry() {
		return _ipCountry;
	}
	
	public void setSessionId(String sessionId) {
		this._sessionId = sessionId;
	}
	
	public String getSessionId() {
		return _sessionId;
	}
	
	public void setConfirmed(boolean confirmed) {
		this._confirmed = confirmed;
	}

	public boolean isConfirmed() {
		return _confirmed;
	}
	
	public void setId(String userId) {
		this._id = userId;
	}

	public String getId() {
		return _id;
	}

	public void setCallForward(SCCallForward callForward) {
		this._callForward = callForward;
	}

	public SCCallForward getCallForward() {
		return _callForward;
	}
	
	public void setFirstName(String firstName) {
		this._firstname = firstName;
	}

	public String getFirstName() {
		return _firstname;
	}
	
	public void setLastName(String lastName) {
		this._lastname = lastName;
	}

	public String getLastName() {
		return _lastname;
	}
	
	public String getCity() {
		return _city;
	}

	public void setCity(String city) {
		this._city = city;
	}

	public String getZip() {
		return _zip;
	}

	public void setZip(String zip) {
		this._zip = zip;
	}

	public String getStreet() {
		return _street;
	}

	public void setStreet(String street) {
		this._street = street;
	}

	public String getCountry() {
		return _country;
	}

	public void setCountry(String country) {
		this._country = country;
	}
	
	public void setEmail(String email) {
		this._email = email;
	}

	public String getEmail() {
		return _email;
	}

	public String getEmailHash() {
		return _emailHash;
	}
	
	public void setEmailHash(String emailHash) {
		this._emailHash = emailHash;
	}
	
	// Creates the map on first use. Every phone setter calls this before put, while the getters
	// instead return null when no map exists yet.
	protected synchronized void ensurePhoneData(){
		if(_phoneNumbers == null)
			_phoneNumbers = new HashMap<String, String>();
	}
	
	public void setPhoneHome(String number) {
		ensurePhoneData();
		_phoneNumbers.put(NT_HOME, number);
	}

	public String getPhoneHome() { 
		return _phoneNumbers != null ? _phoneNumbers.get(NT_HOME) : null;		
	}

	public void setPhoneWork(String number) {
		ensurePhoneData();
		_phoneNumbers.put(NT_WORK, number);
	}

	public String getPhoneWork() { 
		return _phoneNumbers != null ? _phoneNumbers.get(NT_WORK) : null;
	}

	public void setPhoneMobile(String number) {
		ensurePhoneData();
		_phoneNumbers.put(NT_MOBILE, number);
	}

	public String getPhoneMobile() { 
		return _phoneNumbers != null ? _phoneNumbers.get(NT_MOBILE) : null;
	}

	public void setPhoneOther(String number) {
		ensurePhoneData();
		_phoneNumbers.put(NT_OTHER, number);
	}

	public String getPhoneOther() { 
		return _phoneNumbers != null ? _phoneNumbers.get(NT_OTHER) : null;
	}

	public void setCurrency(String currency) {
		this._currency = currency;
	}
	
	public String getCurrency() {
		return _currency;
	}

	public void setPassword(String password) {
		this._password = password;
	}

	public String getPassword() {
		return _password;
	}

	public void setCallMeLink(SCCallMeLink value){
		this._callmeLink = value;
	}

	public SCCallMeLink getCallMeLink(){
		return _callmeLink;
	}
	
	public boolean isCallMeLinkActive()
	{
		return _callmeLink != null && _callmeLink.isActive();
	}
	
	public boolean isOwnNumberVerified() {
		return _isOwnNumberVerified;
	}
	
	public void setOwnNumberVerified(boolean value) {
		this._isOwnNumberVerified = value;
	}

	public String getDidNumber() {
		return _didNumber;
	}

	public void setDidNumber(String value) {
		this._didNumber = value;
	}

	public String getOwnNumber() {
		return _ownNumber;
	}
	
	public void setOwnNumber(String value) {
		this._ownNumber = value;
	}
	
	public String getSmallImage() {
		return _smallImage;
	}
	
	public void setSmallImage(String value) {
		this._smallImage = value;
	}

	public void setLargeImage(String value) {
		this._largeImage = value;
	}
	
	public String getLargeImage() {
		return _largeImage;
	}

	public long getModTime() {
		return _modTime;
	}

	public void setModTime(long value) {
		this._modTime = value;
	}
	
	public boolean isFemale(){
		return _isFemale != null && _isFemale;
	}
	
	public void setFemale(boolean value){
		_isFemale = value;
	}
	
	public String getCustomSatus() {
		return _customSatus;
	}

	// The timestamp is always replaced with the current time in milliseconds. To store a different
	// time, call setCustomSatusTime after this method.
	public void setCustomSatus(String customSatus) {
		this._customSatusTime = System.currentTimeMillis();
		this._customSatus = customSatus;
	}

	public long getCustomSatusTime() {
		return _customSatusTime;
	}

	public void setCustomSatusTime(long customSatusTime) {
		this._customSatusTime = customSatusTime;
	}
	
	// Scans the list and returns the first entry whose key equals the given key. It returns null
	// for a null or empty key, a missing list or no match.
	public UserData getUserData(String key) {
		if(_userData != null && !StringExtra.isNullOrEmpty(key)) {
			for(UserData cur : _userData) {
				if(key.equals(cur.getKey()))
					return cur;
			}
		}
		
		return null;
	}
	
	public String getUserDataValue(String key) {
		UserData data = getUserData(key);
		return data != null ? data.getValue() : null;
	}
	
	// A null value deletes an existing entry, and a non-null value updates it in place or appends
	// a new one. A null value with no matching entry does nothing. Because getUserData never
	// matches an empty key, each call with key "" and value "x" appends another entry.
	public void setUserData(String key, String value, boolean isPublic){
		if(_userData == null)
			_userData = new ArrayList<SCProfile.UserData>();
		
		UserData data = getUserData(key);
		if(data != null) {
			// remove finds the entry through UserData.equals, which compares keys only.
			if(value == null)
				_userData.remove(data);
			else {
				data.setValue(value);
				data.setPublic(isPublic);
			}
		} else if(value != null) {
			_userData.add(new UserData(key, value, isPublic));
		}
		
	}

	// Replaces the whole list with the set's contents; a Set holds at most one entry per key,
	// since UserData equality is by key.
	public void setUserData(Set<UserData> userdata) {
		_userData = new ArrayList<UserData>(userdata);
	}

	// The int is boxed to an Integer to look up the map; a missing map or number gives null.
	public String getDidExt(int num) {
		return _didExt != null ? _didExt.get(num) : null;
	}
	
	public Map<Integer, String> getDidExt() {
		return _didExt;
	}
	
	// True when the main DID number is non-empty or any extension value is non-empty. For example,
	// a null DID number with extensions {1:"", 2:"123"} returns true.
	public boolean hasDidNumber(){
		if(!StringExtra.isNullOrEmpty(getDidNumber()))
			return true;
		if(_didExt != null){
			for(String cur : _didExt.values()){
				if(!StringExtra.isNullOrEmpty(cur))
					return true;
			}
		}
		
		return false;
	}
	
	// Creates a TreeMap on first use so numbers stay in ascending order; putting an existing
	// number overwrites its value.
	public void addDidExt(Integer num, String value) {
		if(_didExt == null)
			_didExt = new TreeMap<Integer, String>();
		_didExt.put(num, value);
	}
	
	// Boxing num to Integer makes this call remove by key.
	public void removeDidExt(int num){
		if(_didExt != null)
			_didExt.remove(num);
	}
	
	// A null key removes both the key entry and the device entry. Otherwise the encoded key is
	// stored as Base64 with no line breaks and marked public. The device is stored as non-public
	// only when it is non-empty, so an empty device leaves any earlier device entry in place.
	public void setPublicKey(PublicKey key, String device) {
		if(key == null) {
			setUserData(USERDATA_PUBLIC_KEY, null, false);
			setUserData(USERDATA_PUBLIC_KEY_DEVICE, null, false);
		} else {
			String data = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
			setUserData(USERDATA_PUBLIC_KEY, data, true);
			if(!StringExtra.isNullOrEmpty(device))
				setUserData(USERDATA_PUBLIC_KEY_DEVICE, device, false);
		}
	}
	
	public String getPublicKeyString() {
		return getUserDataValue(USERDATA_PUBLIC_KEY);
	}
	
	public String getPublicKeyDevice() {
		return getUserDataValue(USERDATA_PUBLIC_KEY_DEVICE);
	}
	
	@Override
	public String toString() {
		return "Profile [_id=" + _id + ", _callForward=" + _callForward
				+ ", _callmeLink=" + _callmeLink
				+ ", _password=" + _password + ", _modTime=" + _modTime
				+ ", didExt=" + _didExt + ", status=" + _customSatus + "]";
	}

	// Serializes this object's annotated fields. It returns null when writing throws, after
	// printing the stack trace.
	public String toXml(){
		String result = null;
		try {
			Serializer serializer = new Persister();
			StringWriter writer = new StringWriter();
			serializer.write(this, writer);
			result = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// Logs the raw XML, then parses it. It returns null for any parse or mapping failure.
	public static SCProfile fromXml(String xml){
		SCProfile result = null;
		try {
			Ln.d("fc_tmp", "SCProfile.fromXml() - %s", xml);
			
			Serializer serializer = new Persister();
			result = serializer.read(SCProfile.class, xml);
			
			// Copies whatever Map the Persister built into a TreeMap, so extensions come back
			// sorted by number, the same way addDidExt keeps them.
			if(result._didExt != null){
				TreeMap<Integer, String> tmp = new TreeMap<>(result._didExt);
				
				result._didExt = tmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}		
		return result;
	}
}
