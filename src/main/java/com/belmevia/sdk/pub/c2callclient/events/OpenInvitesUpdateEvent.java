/*
 * Wraps a collection of open invites in an OpenInvites event from a source the caller picks,
 * storing and returning the collection as given.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.lib.common.OpenInvite;

import java.util.Collection;

public class OpenInvitesUpdateEvent extends SCEvent {

	public OpenInvitesUpdateEvent(Collection<OpenInvite> openInvites, SCEventSource src) {
		super(C2CallEventType.OpenInvites, src);
		
		_openInvites = openInvites;
	}
	
	public Collection<OpenInvite> getOpenInvites(){
		return _openInvites;
	}
	
	Collection<OpenInvite> _openInvites;
}
