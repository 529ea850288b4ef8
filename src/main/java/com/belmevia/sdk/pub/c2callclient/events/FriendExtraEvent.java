package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.db.data.SCFriendExtraData;

import java.util.List;

/**
 * Use this class to publish a list of {@link SCFriendExtraData} from a worker thread to
 * the UI
 * 
 */
public class FriendExtraEvent extends SCEvent {

	private final List<SCFriendExtraData> _data;

	/**
	 * Published under the Contacts event type with a SIP source, not as a type of its own.
	 */
	public FriendExtraEvent(List<SCFriendExtraData> data) {
		super(C2CallEventType.Contacts, SCEventSource.SIP);
		_data = data;
	}

	public List<SCFriendExtraData> getData() {
		return _data;
	}

}
