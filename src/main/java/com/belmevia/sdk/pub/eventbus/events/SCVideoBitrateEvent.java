/*
 * Event carrying the video bitrate, boxed from int to Integer, with source APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

public class SCVideoBitrateEvent extends SCSingleValueEvent<Integer> {

    public SCVideoBitrateEvent(int bitrate) {
        super(bitrate);
    }
}
