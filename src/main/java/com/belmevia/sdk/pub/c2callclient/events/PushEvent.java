/*
 * Carries a push message as a PushEvent from a caller-chosen source; the message is fixed once
 * built.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCPushMessage;

public class PushEvent extends SCEvent {

	public PushEvent(SCPushMessage message, SCEventSource src) {
		super(C2CallEventType.PushEvent, src);
		_message = message;
	}

	public SCPushMessage getMessage() {
		return _message;
	}
	
	private final SCPushMessage _message;
}
