package com.belmevia.sdk.pub.c2callclient.events;

/**
 * Where an event came from: the SIP channel, the app itself, or a push service (GCM, ADM).
 */
public enum SCEventSource {
	UNSPECIFIED,
	SIP,
	APP,
	GCM,
	ADM
}
