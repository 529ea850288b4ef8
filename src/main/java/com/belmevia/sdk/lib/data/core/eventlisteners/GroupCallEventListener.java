/*
 * Keeps a group call provider in step with group call events. A call with at least one member is
 * added under its group id, and one with null or empty members is removed.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.groupcall.GroupCallProvider;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCGroupCall;

public class GroupCallEventListener extends BaseEventListener {

	private GroupCallProvider _provider;
	
	public GroupCallEventListener(SCEventListener parent) {
		super(parent);
	}

	@Override
	public void onEvent(SCEvent event) {
		// Expects setProvider to have been called before the first group call event arrives.
		if(event.getEventType() == C2CallEventType.GroupCall) {
			GroupCallEvent typedEvent = (GroupCallEvent)event;
			SCGroupCall data = typedEvent.getData();
			if(data.getMembers() != null && data.getMembers().size() != 0) {
				Ln.d("fc_tmp", "Incoming GroupEvent : %d / %s", data.getMembers().size(), data.getGroupId());
				_provider.addItem(data.getGroupId(), data);
			} else {
				_provider.removeItem(data.getGroupId());
			}
		}		
	}

	public GroupCallProvider getProvider() {
		return _provider;
	}

	public void setProvider(GroupCallProvider _provider) {
		this._provider = _provider;
	}
}
