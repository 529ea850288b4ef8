/*
 * Event carrying one group call object along with the source that the caller passes in.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCGroupCall;

public class SCGroupCallEvent extends SCSingleValueEvent<SCGroupCall> {

	public SCGroupCallEvent(SCEventSource source, SCGroupCall value) {
		super(source, value);
	}

}
