/*
 * Carries an incoming message with from, osender, message text and an integer push type. All but
 * osender can be changed after construction.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class MessageInEvent extends SCEvent {

	private String _from;
	private String _message;
	private final String _osender;
	private int _pushType;

	/**
	 * The argument order differs from the fields: osender comes second and the message text third.
	 */
	public MessageInEvent(String from, String osender, String message, int pushType, SCEventSource src) {
		super(C2CallEventType.MessageIn, src);
		_from = from;
		_message = message;
		_osender = osender;
		_pushType = pushType;
	}

	public void setFrom(String from) {
		_from = from;
	}

	public String getOsender() {
		return _osender;
	}

	public String getFrom() {
		return _from;
	}

	public void setMessage(String message) {
		_message = message;
	}

	public String getMessage() {
		return _message;
	}

	public int getPushType() {
		return _pushType;
	}

	public void setPushType(int pushType) {
		_pushType = pushType;
	}

}
