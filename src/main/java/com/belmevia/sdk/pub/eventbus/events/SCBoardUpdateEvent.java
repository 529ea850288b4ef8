/*
 * Event carrying a list of board entries, with a source chosen by the caller instead of the APP
 * default.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.List;

public class SCBoardUpdateEvent extends SCSingleValueEvent<List<SCBoardEventData>> {

	public SCBoardUpdateEvent(SCEventSource source, List<SCBoardEventData> value) {
		super(source, value);
	}

}
