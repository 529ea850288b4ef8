/*
 * Reacts to accept or reject decisions on an open invitation. Either way it refreshes contacts and
 * friends through the service mediator and removes the invite, by its id, from the open invites
 * provider.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.common.OpenInvite;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.HandleInviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class HandleInviteEventListener extends BaseEventListener {

	public HandleInviteEventListener(SCEventListener parent) {
		super(parent);
	}

	@Override
	public void onEvent(SCEvent event) {
		// Null events and other event types are ignored, and actions other than Reject and Confirm
		// do nothing.
		if(event != null && event.getEventType() == C2CallEventType.HandleInvite) {

			HandleInviteEvent typedEvent = (HandleInviteEvent)event;
			switch(typedEvent.getAction())
			{
				case Reject:
					reject(typedEvent);
					break;
				case Confirm:
					confirm(typedEvent);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The refreshes are requested before the invite is removed from the provider.
	 */
	private void confirm(HandleInviteEvent event) {
		C2CallServiceMediator.instance().refreshContacts();
		C2CallServiceMediator.instance().refreshFriends();
		final OpenInvite invite = event.getInvite();
		C2CallServiceMediator.instance().getEventListener().getOpenInvitesProvider().removeItem(invite.getId());
	}

	private void reject(HandleInviteEvent event) {
		C2CallServiceMediator.instance().refreshContacts();
		C2CallServiceMediator.instance().refreshFriends();
		final OpenInvite invite = event.getInvite();
		C2CallServiceMediator.instance().getEventListener().getOpenInvitesProvider().removeItem(invite.getId());
	}


}
