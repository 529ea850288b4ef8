package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.FriendExtraManager;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A contact the user keeps on the server (a C2CallContact): extra phone numbers for a user or an
 * e-mail address. Its numbers are SCPhoneData rows linked through their extraid column.
 */
@UriPaths({ "friendextras", "friendextras/#" })
@DatabaseTable(tableName = "c2call_friendextra")
@Root(name = "C2CallContact", strict = false)
public class SCFriendExtraData extends SCBaseData<String> implements IBaseFriendData, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String EMAIL = "email";
	public static final String FIRST_NAME = "firstname";
	public static final String LAST_NAME = "lastname";
	public static final String PHONE_NUMBERS = "phone_numbers";

	@DatabaseField(columnName = "_id", id = true)
	@Element(name = "Userid", required = false)
	private String _id;

	@DatabaseField(columnName = EMAIL, canBeNull = true, index = true)
	@Element(name = "EMail", required = false)
	private String _email;

	@DatabaseField(columnName = FIRST_NAME, canBeNull = true)
	@Element(name = "Firstname", required = false)
	private String _firstname;

	@DatabaseField(columnName = LAST_NAME, canBeNull = true)
	@Element(name = "Name", required = false)
	private String _lastname;

	// After parsing, the numbers have no back reference until linkForeignCollections runs.
	@ForeignCollectionField(columnName = PHONE_NUMBERS, eager = true)
	@ElementList(entry = "Phone", required = false, inline = true)
	private Collection<SCPhoneData> _phoneNumbers;

	private final FriendExtraManager _manager;

	public SCFriendExtraData() {
		_phoneNumbers = new ArrayList<SCPhoneData>();
		_manager = new FriendExtraManager(this);
	}

	public SCFriendExtraData(String userid) {
		this();
		_id = userid;
	}

	public SCFriendExtraData(String userid, String email) {
		this(userid);
		_email = email;
	}

	public static ObservableDao<SCFriendExtraData, String> dao() {
		return DatabaseHelper.getDefaultDao(SCFriendExtraData.class);
	}

	/**
	 * Links the phone numbers to this object.
	 */
	public void linkForeignCollections() {
		if (_phoneNumbers != null) {
			for (SCPhoneData cur : _phoneNumbers) {
				cur.setUserExtra(this);
			}
		}
	}

	@Override
	public FriendExtraManager getManager() {
		return _manager;
	}

	@Override
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	@Override
	public String getEmail() {
		return _email;
	}

	public void setEmail(String email) {
		_email = email;
	}

	@Override
	public String getFirstname() {
		return _firstname;
	}

	public void setFirstname(String firstname) {
		_firstname = firstname;
	}

	@Override
	public String getLastname() {
		return _lastname;
	}

	public void setLastname(String lastname) {
		_lastname = lastname;
	}

	@Override
	public String getDisplayName() {
		return getManager().getDisplayName();
	}

	/** Contacts are always of the local contact type. */
	@Override
	public int getUserType() {
		return SCFriendManager.TYPE_LOCAL_CONTACT;
	}

	@Override
	public Collection<SCPhoneData> getPhoneNumbers() {
		return _phoneNumbers;
	}

	public void setPhoneNumbers(Collection<SCPhoneData> phoneNumbers) {
		_phoneNumbers = phoneNumbers;
	}

	@Override
	public String toString() {
		return "SCFriendExtraData{_id='" + _id + "', _email='" + _email + "', _firstname='" + _firstname
				+ "', _lastname='" + _lastname + "'}";
	}
}
