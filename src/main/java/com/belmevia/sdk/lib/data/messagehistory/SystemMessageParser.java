/*
 * Classifies a system message into an action type by its content and sender.
 */
package com.belmevia.sdk.lib.data.messagehistory;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.db.data.SCFriendData;

public class SystemMessageParser {

	private static final SystemMessageParser __instance = new SystemMessageParser();
	public static SystemMessageParser instance() {return __instance;}
	
	/**
	 * A null contact gives None; otherwise the contact's id is used.
	 */
	public SCMessageActionType parse(SCFriendData contact, String message) {
		return contact != null ? parse(contact.getId(), message) : SCMessageActionType.None;
	}
	public SCMessageActionType parse(String userid, String message) {
		SCMessageActionType type = SCMessageActionType.None;
		
		try {
			if(StringExtra.isNullOrEmpty(message) || userid == null) {
				return type;
			}
			
			// LocalOfferwall needs both the offer wall address in the text and one fixed sender
			// id; everything else, including null or empty input, gives None.
			if(message.contains("://www.app-portal.example/offerwall")) {
				if(userid.equals("4de69573138f20de09f")) {
					type = SCMessageActionType.LocalOfferwall;
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return type;
	}
}
