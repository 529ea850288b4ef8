/*
 * Event carrying a list of friend entries and a caller-chosen source; the list reference is held
 * as passed.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.List;

public class SCFriendsPreUpdateEvent extends SCSingleValueEvent<List<SCFriendData>> {

	public SCFriendsPreUpdateEvent(SCEventSource source, List<SCFriendData> value) {
		super(source, value);
	}



}
