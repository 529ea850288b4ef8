/*
 * Asks the service mediator to refresh friends when a remove-friend event requests it. Null
 * events, other event types and events without the refresh flag do nothing.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.RemoveFriendEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class RemoveFriendEventListener extends BaseEventListener {

	public RemoveFriendEventListener(SCEventListener parent) {
		super(parent);
	}

	@Override
	public void onEvent(SCEvent event) {
		if(event != null) {
			if(event.getEventType() == C2CallEventType.RemoveFriend) {
				// The cast relies on the type check above, which assumes every RemoveFriend event
				// is a RemoveFriendEvent.
				RemoveFriendEvent ev = (RemoveFriendEvent)event;
				if(ev.getRefreshFriends()) {
					C2CallServiceMediator.instance().refreshFriends();
				}
			}
		}
		
	}

}
