/*
 * Event carrying a list of friend entries and a caller-chosen source; the list reference is held
 * as passed.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.List;

public class SCFriendsUpdateEvent extends SCSingleValueEvent<List<SCFriendData>> {

	public SCFriendsUpdateEvent(SCEventSource source, List<SCFriendData> value) {
		super(source, value);
	}



}
