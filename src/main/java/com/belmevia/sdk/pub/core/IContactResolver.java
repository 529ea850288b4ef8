package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.db.data.IBaseFriendData;

/**
 * Resolves the name shown for a user id or a friend record.
 */
public interface IContactResolver {
	String getDisplayNameByUserid(String userid, boolean checkAsNumber);

	String getDisplayNameByFriend(IBaseFriendData friend);

	void clear();
}
