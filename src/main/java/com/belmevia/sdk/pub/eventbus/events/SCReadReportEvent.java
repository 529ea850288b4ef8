/*
 * Immutable event pairing a message id with an integer status, always marked with source SIP.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCReadReportEvent extends SCBaseEvent {
	private final String _mid;
	private final int _status;
	
	public SCReadReportEvent(String mid, int status){
		super(SCEventSource.SIP);
		_mid = mid;
		_status = status;
	}


	/**
	 * @return the mid
	 */
	public String getMessageId() {
		return _mid;
	}


	/**
	 * @return the status
	 */
	public int getStatus() {
		return _status;
	}


	@Override
	public String toString() {
		// Prints the id and the status only; the source is left out.
		return "SCReadReportEvent [_mid=" + _mid + ", _status=" + _status + "]";
	}


}
