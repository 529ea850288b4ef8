/*
 * Event carrying the id of a terminated group call and its source.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCGroupCallTerminatedEvent extends SCSingleValueEvent<String> {

	public SCGroupCallTerminatedEvent(SCEventSource source, String groupid) {
		super(source, groupid);
	}

}
