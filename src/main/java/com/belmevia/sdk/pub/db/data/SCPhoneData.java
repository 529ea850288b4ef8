/*
 * Stores phone numbers with a type, each linked to either a friend or a friend-extra record. In
 * XML the number is the element text and the type is an attribute. The _id is generated by the
 * database on insert. Each instance owns a PhoneManager made around it, and rows are reached
 * through the shared DAO from dao().
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.datamanager.PhoneManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
@DatabaseTable(tableName = "c2call_phonenumber")
@UriPaths({ "phonenumbers", "phonenumbers/#" })
public class SCPhoneData extends SCBaseData<Long> {
    public static final String ENTITY = "phonenumber";
    public static final String ENTITY_PL = "phonenumbers";
    public static final String NUMBER = "number";
    public static final String NUMBER_TYPE = "number_type";
    public static final String USER_ID = "userid";
    public static final String EXTRA_ID = "extraid";

	private final PhoneManager _manager = new PhoneManager(this);
	@DatabaseField(columnName = "_id", generatedId = true)
	private Long _id;

	// Held as free text; the enum-based constructor writes SCPhoneNumberType.toString() here.
	@DatabaseField(columnName = NUMBER_TYPE, canBeNull = true)
	@Attribute(name = "numberType", required = false)
	private String _numberType;

    @DatabaseField(columnName = NUMBER, canBeNull = true, index = true)
    @Text(required = false)
	private String _number;

	// Both owner links are nullable and not auto-refreshed, so a loaded row holds owner objects
	// with only their _id filled until they are refreshed separately.
	@DatabaseField(columnName = USER_ID, foreign = true, foreignAutoRefresh = false, foreignColumnName = "_id", index = true, canBeNull = true)
	private SCFriendData _user;

	@DatabaseField(columnName = EXTRA_ID, foreign = true, foreignAutoRefresh = false, foreignColumnName = "_id", index = true, canBeNull = true)
	private SCFriendExtraData _userExtra;

	public static ObservableDao<SCPhoneData, Long> dao() {
		return DatabaseHelper.getDefaultDao(SCPhoneData.class);
	}

	public SCPhoneData() {
	}

	public SCPhoneData(String number, SCPhoneNumberType numberType,
			IBaseFriendData user) {
		// numberType must not be null, because toString() is called on it before delegating.
		this(number, numberType.toString(), user);
	}

	public SCPhoneData(String number, String numberType, IBaseFriendData user) {
		setNumber(number);
		setNumberType(numberType);
		// At most one owner link is set, chosen by the runtime type of user; a null user or any
		// other IBaseFriendData implementation leaves both links null. For example, passing an
		// SCFriendExtraData sets _userExtra and leaves _user null.
		if (user instanceof SCFriendData)
			setUser((SCFriendData) user);
		else if (user instanceof SCFriendExtraData)
			setUserExtra((SCFriendExtraData) user);
	}

    public PhoneManager getManager() {
        return _manager;
    }

    @Override
	public Long getId() {
		return null;
	}

	public String getNumberType() {
		return _numberType;
	}

	public void setNumberType(String numberType) {
		this._numberType = numberType;
	}

	public String getNumber() {
		return _number;
	}

	public void setNumber(String number) {
		this._number = number;
	}

	public SCFriendData getUser() {
		return _user;
	}

	public void setUser(SCFriendData user) {
		this._user = user;
	}

	public SCFriendExtraData getUserExtra() {
		return _userExtra;
	}

	public void setUserExtra(SCFriendExtraData userextra) {
		this._userExtra = userextra;
	}

	@Override
	public String toString() {
		return "Phone [_id=" + _id + ", _numberType=" + _numberType
				+ ", _number=" + _number + ", _user=" + _user + ", _userExtra="
				+ _userExtra + "]";
	}


}
