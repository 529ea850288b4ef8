/*
 * Immutable named event with a sender and a message text, always marked with source SIP.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCCustomEvent extends SCBaseEvent {
	private final String _from;
	private final String _eventName;
	private final String _message;
	
	/**
	 * The source is fixed to SIP here, and no constructor lets the caller choose it.
	 */
	public SCCustomEvent(String from, String eventName, String message){
		super(SCEventSource.SIP);
		_from = from;
		_eventName = eventName;
		_message= message;
	}


	/**
	 * @return the from
	 */
	public String getFrom() {
		return _from;
	}


	/**
	 * @return the eventName
	 */
	public String getEventName() {
		return _eventName;
	}


	/**
	 * @return the message
	 */
	public String getMessage() {
		return _message;
	}

}
