package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model.Person;

/**
 * Looks up address book entries by phone number.
 */
public interface IPhoneNumberCache {
	Person lookupPerson(IBaseFriendData friend);

	Person lookupPerson(String number);

	String lookupName(String number);

	Long lookupId(String number);

	SCPhoneNumberType lookupNumberType(String number);

	void clear();
}
