package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCredit;

/**
 * Carries the user's current credit.
 */
public class SCCreditUpdateEvent extends SCSingleValueEvent<SCCredit> {

	public SCCreditUpdateEvent(SCEventSource source, SCCredit value) {
		super(source, value);
	}
}
