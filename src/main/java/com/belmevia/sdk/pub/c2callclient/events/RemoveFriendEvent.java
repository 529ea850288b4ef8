/*
 * Asks for a friend to be removed by user id, as a RemoveFriend event from the app, together with
 * a flag for refreshing friends.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class RemoveFriendEvent extends SCEvent {

	/**
	 * Passes false, so this form asks for no refresh; the field's true default is replaced by
	 * every constructor.
	 */
	public RemoveFriendEvent(String userid) {
		this(userid, false);

	}

	public RemoveFriendEvent(String userid, boolean refreshFriends) {

		super(C2CallEventType.RemoveFriend, SCEventSource.APP);
		setUserid(userid);
		setRefreshFriends(refreshFriends);

	}

	public String getUserid() {
		return _userid;
	}

	public void setUserid(String userid) {
		_userid = userid;
	}

	public boolean getRefreshFriends() {
		return _refreshFriends;
	}

	public void setRefreshFriends(boolean value) {
		_refreshFriends = value;
	}

	private String _userid;
	private boolean _refreshFriends = true;
}
