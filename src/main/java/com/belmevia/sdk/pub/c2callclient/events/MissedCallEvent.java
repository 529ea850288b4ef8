/*
 * Reports a missed call by contact string with a caller-chosen source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class MissedCallEvent extends SCEvent {
	
	private final String _contact;
	
	public MissedCallEvent(String contact, SCEventSource src) {
		super(C2CallEventType.MissedCall, src);
		_contact = contact;
	}

	public String getContact() {
		return _contact;
	}
}
