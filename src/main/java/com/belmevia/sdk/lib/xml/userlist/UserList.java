/*
 * Maps a UserList root whose inline User children become SCFriendData items. The list stays null
 * when no User element appears.
 */
package com.belmevia.sdk.lib.xml.userlist;

import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="UserList")
public class UserList {
	
	@ElementList(entry="User",inline=true, required=false)
	private List<SCFriendData> _users;

	public List<SCFriendData> getUsers() {
		return _users;
	}

	public void setUsers(List<SCFriendData> users) {
		this._users = users;
	}

}
