/*
 * Announces an ended group call by group id and source. The id can be replaced through setGroupid.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class GroupCallTerminatedEvent extends SCEvent {
	
	private String _groupid;
	
	public GroupCallTerminatedEvent(String groupid, SCEventSource source) {
		super(C2CallEventType.GroupCallTerminated, source);
		_groupid = groupid;
	}
	
	public String getGroupid() {
		return _groupid;
	}
	
	public void setGroupid(String groupid) {
		_groupid = groupid;
	}

}
