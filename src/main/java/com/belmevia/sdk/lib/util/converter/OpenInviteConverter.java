/*
 * Turns a FriendInfo XML element into an OpenInvite by reading the text of its UserID, FirstName,
 * LastName, Email and Msg children through XmlExtra.
 */
package com.belmevia.sdk.lib.util.converter;

import com.belmevia.sdk.lib.common.OpenInvite;
import com.belmevia.sdk.lib.util.extra.XmlExtra;

import org.w3c.dom.Element;

public class OpenInviteConverter
{
	public static final String __tagFriendInfo = "FriendInfo";
	public static final String __tagEmail = "Email";
	public static final String __tagFirstName = "FirstName";
	public static final String __tagLastName = "LastName";
	public static final String __tagUserID = "UserID";
	public static final String __tagDescription = "Description";
	public static final String __tagMsg = "Msg";
	
	public static OpenInvite xmlElementToOpenInvite(final Element friendInfoElement) {
		// A null element, or one with any other tag name, gives null instead of an OpenInvite.
		if (friendInfoElement == null || !friendInfoElement.getNodeName().equals(__tagFriendInfo)) { return null; }

		// The child values are passed on unchecked, so whatever XmlExtra returns for a missing
		// child ends up in the OpenInvite.
		String userId = XmlExtra.getElementTextOfChild(friendInfoElement, __tagUserID);
		String firstName = XmlExtra.getElementTextOfChild(friendInfoElement, __tagFirstName);
		String lastName = XmlExtra.getElementTextOfChild(friendInfoElement, __tagLastName);
		String email = XmlExtra.getElementTextOfChild(friendInfoElement, __tagEmail);
		String msg = XmlExtra.getElementTextOfChild(friendInfoElement, __tagMsg);

		OpenInvite resultValue = new OpenInvite(userId, firstName, lastName, email, msg);

		return resultValue;
	}
}
