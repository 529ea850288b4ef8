/*
 * Asks the service mediator to refresh contacts when a remove-contact event requests it. Null
 * events, other event types and events without the refresh flag do nothing.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.RemoveContactEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class RemoveContactEventListener extends BaseEventListener {

	public RemoveContactEventListener(SCEventListener parent) {
		super(parent);
	}

	@Override
	public void onEvent(SCEvent event) {
		if(event != null) {
			if(event.getEventType() == C2CallEventType.RemoveContact) {
				// The cast relies on the type check above, which assumes every RemoveContact event
				// is a RemoveContactEvent.
				RemoveContactEvent ev = (RemoveContactEvent)event;
				if(ev.doRefresh()) {
					C2CallServiceMediator.instance().refreshContacts();
				}
			}
		}
		
	}

}
