/*
 * Carries group call data with a caller-chosen source. The data can be replaced after construction
 * through setData.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCGroupCall;

public class GroupCallEvent extends SCEvent {

	private SCGroupCall _data;

	public GroupCallEvent(SCGroupCall data, SCEventSource src) {
		super(C2CallEventType.GroupCall, src);
		_data = data;
	}
	
	public SCGroupCall getData() {
		return _data;
	}
	
	public void setData(SCGroupCall data) {
		_data = data;
	}
}
