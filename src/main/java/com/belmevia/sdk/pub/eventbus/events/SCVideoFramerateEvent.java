/*
 * Event carrying the video frame rate, boxed from int to Integer, with source APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

public class SCVideoFramerateEvent extends SCSingleValueEvent<Integer> {

	public SCVideoFramerateEvent(int fps) {
		super(fps);
	}
}
