package com.belmevia.sdk.pub.gui.contactinvite.controller;

/**
 * Contact selection that sends invitations to the committed contacts.
 */
public interface IContactInviteController {

	void onSubmit(String[] userids);
}
