/*
 * Signals ringing as a Ringing event that carries only its source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class RingingEvent extends SCEvent {

	public RingingEvent(SCEventSource src) {
		super(C2CallEventType.Ringing, src);

	}

}
