package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.List;

/**
 * Event carrying a list of pending board entries; the constructor fixes the source to APP, so
 * callers cannot choose it.
 */
public class SCInsertPendingBoardEvent extends SCSingleValueEvent<List<SCBoardEventData>> {

	public SCInsertPendingBoardEvent(List<SCBoardEventData> value) {
		super(SCEventSource.APP, value);
	}

}
