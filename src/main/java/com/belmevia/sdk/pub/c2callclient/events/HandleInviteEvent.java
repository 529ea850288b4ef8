/*
 * Carries a decision on an open invite, Confirm or Reject, together with the invite itself. Both
 * can be changed after construction.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.lib.common.OpenInvite;

public class HandleInviteEvent extends SCEvent {
	
	public enum ActionType {
		Confirm,
		Reject
	}
	
	private ActionType _action;
	private OpenInvite _invite;
	
	public HandleInviteEvent(ActionType action, OpenInvite invite, SCEventSource src) {
		super(C2CallEventType.HandleInvite, src);
		_action = action;
		_invite = invite;
	}
	
	public OpenInvite getInvite() {
		return _invite;
	}
	
	/**
	 * Sets the same field that getInvite returns, despite the different setter name.
	 */
	public void setOpenInvite(OpenInvite invite) {
		_invite = invite;
	}
	
	public ActionType getAction() {
		return _action;
	}
	
	public void setAction(ActionType action) {
		_action = action;
	}
	
}
