/*
 * Reports an error with a fixed reason string and the APP source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class ErrorEvent extends SCEvent {

	private final String _reason;
	
	public ErrorEvent(String reason) {
		super(C2CallEventType.Error, SCEventSource.APP);
		_reason = reason;
	}
	
	public String getReason() {
		return _reason;
	}
}
