/*
 * Event carrying one online status value and the source the caller passes in.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCOnlineStatus;

public class SCStatusChangeEvent extends SCSingleValueEvent<SCOnlineStatus> {

	public SCStatusChangeEvent(SCEventSource source, SCOnlineStatus value) {
		super(source, value);
	}

}
