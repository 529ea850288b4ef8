/*
 * Event carrying an integer error code and a description, with a caller-chosen source.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCErrorEvent extends SCBaseEvent {

	private String _description;
	private int _errorCode;

	/**
	 * Note the argument order: the code comes before the description.
	 */
	public SCErrorEvent(SCEventSource source, int code, String description) {
		super(source);
		_errorCode = code;
		_description = description;
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public String getDescription() {
		return _description;
	}

}
