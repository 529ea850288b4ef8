/*
 * Carries an API response string and an invitation with a caller-chosen source. The constructor
 * goes through the setters, and both fields can also be replaced later.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCInvitation;

public class InviteEvent extends SCEvent {

	private String _apiResponse;
	private SCInvitation _invitation;

	public InviteEvent(String apiResponse, SCInvitation invitation,
			SCEventSource src) {
		super(C2CallEventType.Invite, src);
		setApiResponse(apiResponse);
		setinvitation(invitation);
	}

	public void setApiResponse(String _apiResponse) {
		this._apiResponse = _apiResponse;
	}

	public String getApiResponse() {
		return _apiResponse;
	}

	public void setinvitation(SCInvitation _invitation) {
		this._invitation = _invitation;
	}

	public SCInvitation getInvitation() {
		return _invitation;
	}
}
