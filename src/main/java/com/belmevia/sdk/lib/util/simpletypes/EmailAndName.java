/*
 * Pairs an email address with a display name and turns one pair, or a list of them, into
 * invitations that share one message.
 */
package com.belmevia.sdk.lib.util.simpletypes;

import com.belmevia.sdk.pub.common.SCInvitation;

import java.util.ArrayList;
import java.util.List;

public class EmailAndName {
	public String email;
	public String name;

	public EmailAndName(String email_, String name_){
		email = email_;
		name = name_;
	}
	
	public SCInvitation toInvitation(String msg){
		SCInvitation invitee = new SCInvitation(name, null, email, msg);
		return invitee;
	}
	
	/**
	 * Returns null for null input and an empty list for an empty one; otherwise it builds one
	 * invitation per entry, in order.
	 */
	public static List<SCInvitation> toInvitationList(List<EmailAndName> src, String message){
		List<SCInvitation> dest = null;
		if (src == null)
			return null;
		
		dest = new ArrayList<SCInvitation>();
		for (EmailAndName cur : src)
			dest.add(cur.toInvitation(message));
		
		return dest;
	}
}
