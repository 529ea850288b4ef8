/*
 * Carries a SIP event as a SipEvent from SIP: the sender, an event name and a message text, all
 * strings that setters can replace after construction.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class SCSipEvent extends SCEvent {

	public SCSipEvent(String from, String eventName, String message) {
		super(C2CallEventType.SipEvent, SCEventSource.SIP);
		_eventName = eventName;
		_message = message;
		_from = from;
	}

	public String getFrom() {
		return _from;
	}

	public void setFrom(String from) {
		_from = from;
	}

	public String getEventName() {
		return _eventName;
	}

	public void setEventName(String eventName) {
		_eventName = eventName;
	}

	public String getMessage() {
		return _message;
	}

	public void setMessage(String message) {
		_message = message;
	}

	private String _from;
	private String _eventName;
	private String _message;
}
