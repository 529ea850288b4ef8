/*
 * Signals a ring from the given sender as a Ring event with a caller-chosen source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class RingEvent extends SCEvent {

	public RingEvent(String from, SCEventSource src) {
		super(C2CallEventType.Ring, src);
		_from = from;
	}
	
	public String getFrom() {
		return _from;
	}

	private final String _from;
}
