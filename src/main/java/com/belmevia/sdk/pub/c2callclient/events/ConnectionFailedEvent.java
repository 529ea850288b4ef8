/*
 * Reports a failed connection with its integer response status. The source is always APP, and the
 * status cannot change.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class ConnectionFailedEvent extends SCEvent {
	
	private final int _responseStatus;
	
	public ConnectionFailedEvent(int responseStatus) {
		super(C2CallEventType.ConnectionFailed, SCEventSource.APP);
		_responseStatus = responseStatus;
	}
	
	public int getResponseStatus() {
		return _responseStatus;
	}

}
