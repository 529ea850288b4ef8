/*
 * Maps a ContactList root whose C2CallContact children are read straight into SCFriendExtraData
 * objects, with no wrapper element.
 */
package com.belmevia.sdk.lib.xml.contactlist;

import com.belmevia.sdk.pub.db.data.SCFriendExtraData;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="ContactList")
public class ContactList {
	
	@ElementList(entry="C2CallContact",inline=true,required=false)
	private List<SCFriendExtraData> _contacts;

	/**
	 * Null, not empty, when the document held no entries.
	 */
	public List<SCFriendExtraData> getContacts() {
		return _contacts;
	}

	public void setContacts(List<SCFriendExtraData> contacts) {
		this._contacts = contacts;
	}

}
