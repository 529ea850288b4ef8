/*
 * Asks for a contact to be removed, as a RemoveContact event from the app, with a refresh flag
 * that doRefresh returns to listeners.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class RemoveContactEvent extends SCEvent {

	public RemoveContactEvent(String contact, boolean refresh) {
		super(C2CallEventType.RemoveContact, SCEventSource.APP);
		setContact(contact);
		setRefresh(refresh);
	}

	public String getContact() {
		return _contact;
	}

	public void setContact(String contact) {
		_contact = contact;
	}

	public boolean doRefresh() {
		return _refresh;
	}

	public void setRefresh(boolean refresh) {
		_refresh = refresh;
	}

	private String _contact;
	private boolean _refresh;
}
