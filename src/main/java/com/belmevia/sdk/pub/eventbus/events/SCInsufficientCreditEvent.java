/*
 * Event pairing the credit a request needs with the credit available, always created with source
 * APP. Both values can be replaced afterwards through their setters, so a receiver sees whatever
 * was set last before it reads them.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCredit;

public class SCInsufficientCreditEvent extends SCBaseEvent {

	private SCCredit _required;
	private SCCredit _available;
	
	
	public SCInsufficientCreditEvent(SCCredit required, SCCredit available){
		super(SCEventSource.APP);
		_required = required;
		_available = available;
	}
	
	
	public SCCredit getRequired(){
		return _required;
	}
	
	public void setRequired(SCCredit required){
		_required = required;
	}

	public SCCredit getAvailable(){
		return _available;
	}
	
	public void setAvailable(SCCredit available){
		_available = available;
	}

	@Override
	public String toString() {
		// Prints both credit values; the source is not part of the text.
		final StringBuffer sb = new StringBuffer("SCInsufficientCreditEvent{");
		sb.append("_required=").append(_required);
		sb.append(", _available=").append(_available);
		sb.append('}');
		return sb.toString();
	}
}
