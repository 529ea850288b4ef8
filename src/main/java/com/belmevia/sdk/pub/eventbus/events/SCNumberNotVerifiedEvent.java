package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.core.SCNumberVerificationHandler.VerifyFlag;

/**
 * Posted when an action needs a verified own number that the user does not have; the value is the
 * kind of action (SMS, CALL, VOIP).
 */
public class SCNumberNotVerifiedEvent extends SCSingleValueEvent<VerifyFlag> {

	public SCNumberNotVerifiedEvent(VerifyFlag flag) {
		super(SCEventSource.APP, flag);
	}
}
