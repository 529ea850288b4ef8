/*
 * Announces a started group call with a group id and an osender value. setGroupid can change the
 * id later, while osender is fixed at construction.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class GroupCallStartedEvent extends SCEvent {

	private String _groupid;
	private final String _osender;

	public GroupCallStartedEvent(String groupid, String osender, SCEventSource source) {
		super(C2CallEventType.GroupCallStarted, source);
		_groupid = groupid;
		_osender = osender;
	}

	public String getGroupid() {
		return _groupid;
	}

	public String getOsender() {
		return _osender;
	}

	public void setGroupid(String groupid) {
		_groupid = groupid;
	}
}
