/*
 * Immutable event for an incoming call, holding a user id, a video flag and a caller-chosen
 * source.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCIncomingCallEvent extends SCBaseEvent {

	private final String _userid;
	private final boolean _isVideo;

	public SCIncomingCallEvent(SCEventSource source, String userid, boolean isVideo) {
		// Delegates with null as the second id; the four-argument constructor stores only the user
		// id and the video flag.
		this(source, userid, null, isVideo);
	}
	
	public SCIncomingCallEvent(SCEventSource source, String userid, String to, boolean isVideo) {
		super(source);
		_userid = userid;
		_isVideo = isVideo;
	}


	public String getUserid() {
		return _userid;
	}


	public boolean isVideo() {
		return _isVideo;
	}


	@Override
	public String toString() {
		// Prints the user id, the video flag and the source.
		return "SCIncomingCallEvent [_userid=" + _userid + ", _isVideo=" + _isVideo + ", getSource()=" + getSource() + "]";
	}
	

}
