package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Friends to be sent as rich messages, each already encoded (see
 * SCRichMessagingManager.toRichMessage(String, String)).
 */
public class SCFriendSendObject extends SCBaseRichMessageSendObject {
	public List<String> encodedFriends = new ArrayList<String>();

	public SCFriendSendObject(String userid, String[] encodedFriends) {
		super(TYPE_FRIEND, userid);
		if (encodedFriends != null) {
			this.encodedFriends.addAll(Arrays.asList(encodedFriends));
		}
	}

	@Override
	public Bitmap createThumb(Context context, int width, int height) {
		return null;
	}
}
