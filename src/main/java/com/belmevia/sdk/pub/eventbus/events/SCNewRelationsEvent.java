/*
 * Event carrying a set of strings together with the source the caller passes in.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import java.util.Set;

public class SCNewRelationsEvent extends SCSingleValueEvent<Set<String>> {

	public SCNewRelationsEvent(SCEventSource source, Set<String> value) {
		super(source, value);
	}

}
