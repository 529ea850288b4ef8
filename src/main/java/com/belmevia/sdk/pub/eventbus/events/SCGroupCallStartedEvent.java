/*
 * Event carrying the id of a started group call and its source.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCGroupCallStartedEvent extends SCSingleValueEvent<String> {

	public SCGroupCallStartedEvent(SCEventSource source, String groupid) {
		super(source, groupid);
	}

}
