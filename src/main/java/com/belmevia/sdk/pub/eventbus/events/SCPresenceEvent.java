/*
 * Event carrying a map from string keys to online statuses, with the source the caller passes in.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCOnlineStatus;

import java.util.Map;

public class SCPresenceEvent extends SCSingleValueEvent<Map<String, SCOnlineStatus>> {

	public SCPresenceEvent(SCEventSource source, Map<String, SCOnlineStatus> value) {
		super(source, value);
	}

}
