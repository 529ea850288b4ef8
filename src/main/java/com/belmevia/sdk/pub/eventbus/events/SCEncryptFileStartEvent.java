/*
 * Event carrying the path of a file whose encryption starts, with source APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

public class SCEncryptFileStartEvent extends SCSingleValueEvent<String> {

	public SCEncryptFileStartEvent(String path) {
		super(path);
	}

}
