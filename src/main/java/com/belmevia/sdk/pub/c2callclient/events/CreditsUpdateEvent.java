/*
 * Carries an updatable credit value as a CreditsUpdate event with the APP source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCCredit;

public class CreditsUpdateEvent extends SCEvent {
	
	private SCCredit _credits;
	
	/**
	 * Credits stay null until setCredits is called; the other constructor chains here first.
	 */
	public CreditsUpdateEvent() {
		super(C2CallEventType.CreditsUpdate, SCEventSource.APP);
	}
	
	public CreditsUpdateEvent(SCCredit credits) {
		this();
		setCredits(credits);
	}
	
	public void setCredits(SCCredit credits) {
		_credits = credits;
	}
	
	public SCCredit getCredits() {
		return _credits;
	}

}
