/*
 * Event carrying the path of a file whose encryption stops, with source APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

public class SCEncryptFileStopEvent extends SCSingleValueEvent<String> {

	public SCEncryptFileStopEvent(String path) {
		super(path);
	}

}
