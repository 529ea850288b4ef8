package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.List;

/**
 * Use this class to publish a list of {@link SCFriendData} from a worker thread to
 * the UI
 * 
 */
public class FriendsEvent extends SCEvent {

	private final List<SCFriendData> _friends;

	/**
	 * The source is always APP. The list reference is kept, so later changes to it show through
	 * getFriends().
	 */
	public FriendsEvent(List<SCFriendData> friends) {
		super(C2CallEventType.Friends, SCEventSource.APP);
		_friends = friends;
	}

	public List<SCFriendData> getFriends() {
		return _friends;
	}
}
