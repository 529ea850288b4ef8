/*
 * Immutable event pairing a user id with a call status and a caller-chosen source.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;

public class SCCallEvent extends SCBaseEvent {
	private final String _userid;
	private final SCCallStatus _status;

	public SCCallEvent(SCEventSource source, String userid, SCCallStatus status) {
		super(source);
		_userid = userid;
		_status = status;
	}

	
	public String getUserid() {
		return _userid;
	}


	public SCCallStatus getStatus() {
		return _status;
	}


	@Override
	public String toString() {
		// Prints the user id, the status and the source, reading the source through getSource()
		// from the base event.
		return "SCCallEvent [_userid=" + _userid + ", _status=" + _status + ", getSource()=" + getSource() + "]";
	}

}
