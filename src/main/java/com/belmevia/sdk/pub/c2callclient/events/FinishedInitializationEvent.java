package com.belmevia.sdk.pub.c2callclient.events;

public class FinishedInitializationEvent extends SCEvent {

	public FinishedInitializationEvent() {
		super(C2CallEventType.FinishedInitialization, SCEventSource.APP);
	}
}
