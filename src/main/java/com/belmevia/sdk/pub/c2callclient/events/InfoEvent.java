/*
 * Carries a fixed informational string with a caller-chosen source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class InfoEvent extends SCEvent {

	private final String _info;
	
	public InfoEvent(String info, SCEventSource src) {
		super(C2CallEventType.Info, src);
		_info = info;
	}
	
	public String getInfo() {
		return _info;
	}
}
