package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.BaseFriendManager;

import java.util.Collection;

/**
 * What friend records and contact records (friend extras) have in common.
 */
public interface IBaseFriendData {
	String getId();

	String getEmail();

	String getFirstname();

	String getLastname();

	String getDisplayName();

	int getUserType();

	Collection<SCPhoneData> getPhoneNumbers();

	BaseFriendManager<?> getManager();
}
