package com.belmevia.sdk.pub.c2callclient.events;

/**
 * This event can be submitted in order to terminate an ongoing call.
 *
 */
public class HangUpEvent extends SCEvent {
	
	/**
	 * Carries no data. The HangUp type alone identifies the request.
	 */
	public HangUpEvent(SCEventSource src) {
		super(C2CallEventType.HangUp, src);
	}

}
