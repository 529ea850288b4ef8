package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCFirstVideoFrameReceivedEvent extends SCBaseEvent {

	public SCFirstVideoFrameReceivedEvent() {
		super(SCEventSource.APP);
	}
}
