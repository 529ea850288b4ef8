/*
 * Describes a group call by its id, its member set and a video flag, and orders group calls by id.
 */
package com.belmevia.sdk.pub.common;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SCGroupCall implements Comparable<SCGroupCall> {
	
	public SCGroupCall(String groupId, List<String> members, boolean isVideoCall) {
		super();
		_groupId = groupId;
		// Members are copied into a TreeSet, so they come out sorted and duplicates collapse. For
		// example, [b, a, b] becomes {a, b}. A null list throws NullPointerException.
		_members = new TreeSet<String>(members);
		_isVideoCall = isVideoCall;
	}

	public String getGroupId() {
		return _groupId;
	}

	public void setGroupId(String groupId) {
		this._groupId = groupId;
	}

	/**
	 * Returns the internal set itself, so changes made by the caller affect this object.
	 */
	public Set<String> getMembers() {
		return _members;
	}

	public void setMembers(List<String> members) {
		this._members = new TreeSet<String>(members);
	}

	public boolean isVideoCall() {
		return _isVideoCall;
	}

	public void setVideoCall(boolean isVideoCall) {
		this._isVideoCall = isVideoCall;
	}
	
	/**
	 * Active means the call has at least one member.
	 */
	public boolean isActive(){
		return _members != null && _members.size() > 0;
	}

	@Override
	public String toString() {
		String sMembers = _members != null ? Arrays.toString(_members.toArray()) : "null";
		return "SCGroupCall [_isVideoCall=" + _isVideoCall + ", groupId="
				+ _groupId + ", members=" + sMembers + "]";
	}

	private String _groupId;
	private Set<String> _members;
	private boolean _isVideoCall;

	@Override
	public int compareTo(SCGroupCall another) {
		// A null argument sorts before this object.
		if(another == null){
			return 1;
		}
		return _groupId.compareTo(another.getGroupId());
	}
}
