/*
 * Fixed set of app connection states, each carrying a display string that value() returns.
 */
package com.belmevia.sdk.pub.core;

public enum AppStatus {
	Started("starting..."),
	Online("online"),
	Offline("offline"),
	Sleep("Sleeping..."),
	Connecting("connecting...");
	

	private final String _value;
	
	private AppStatus(String value){
		_value = value;
	}
	
	public String value(){
		return _value;
	}
}
