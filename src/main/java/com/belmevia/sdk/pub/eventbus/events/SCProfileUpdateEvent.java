/*
 * Event carrying a profile object and the source the caller passes in.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCProfile;

public class SCProfileUpdateEvent extends SCSingleValueEvent<SCProfile> {

	public SCProfileUpdateEvent(SCEventSource source, SCProfile value) {
		super(source, value);
	}

}
