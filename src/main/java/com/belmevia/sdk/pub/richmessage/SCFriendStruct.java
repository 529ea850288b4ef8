package com.belmevia.sdk.pub.richmessage;

import android.net.Uri;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.Out;

/**
 * A friend rich message as written by SCRichMessagingManager.toRichMessage(String, String):
 * friend://userid?email=...&name=...&fbid=...
 */
public class SCFriendStruct {

	public String userid;
	public String name;
	public String email;
	public String fbid;

	/**
	 * userid is the URI host, the rest its query parameters. Null for null input or a parse
	 * failure. uri, when given, receives the parsed Uri first.
	 */
	public static SCFriendStruct create(String uriString, Out<Uri> uri) {
		SCFriendStruct result = null;

		if (uriString == null)
			return result;
		try {
			Uri friendUri = Uri.parse(uriString);
			if (uri != null) {
				uri.value = friendUri;
			}

			if (friendUri == null)
				return result;

			result = new SCFriendStruct();
			result.userid = friendUri.getHost();
			result.name = friendUri.getQueryParameter("name");
			result.email = friendUri.getQueryParameter("email");
			result.fbid = friendUri.getQueryParameter("fbid");
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * The name, else the email, else the user id.
	 */
	public String getDisplayName() {
		if (!StringExtra.isNullOrEmpty(name))
			return name;
		if (!StringExtra.isNullOrEmpty(email))
			return email;
		return userid;
	}

	public SCFriendData toFriend() {
		SCFriendData friend = new SCFriendData(userid);
		friend.setEmail(email);
		friend.setDisplayName(getDisplayName());
		return friend;
	}

	@Override
	public String toString() {
		return "SCFriendStruct [userid=" + userid + ", name=" + name + ", email=" + email + ", fbid=" + fbid + "]";
	}
}
