package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCFinishedInitializationEvent extends SCBaseEvent {

	public SCFinishedInitializationEvent() {
		super(SCEventSource.APP);
	}
}
