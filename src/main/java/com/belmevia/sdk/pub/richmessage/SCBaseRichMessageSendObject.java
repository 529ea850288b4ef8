package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An attachment chosen for a new message. type selects the subclass: 0 location, 1 google place,
 * 2 friends, 3 media.
 */
public abstract class SCBaseRichMessageSendObject {
	public static final int TYPE_LOCATION = 0;
	public static final int TYPE_GOOGLE_PLACE = 1;
	public static final int TYPE_FRIEND = 2;
	public static final int TYPE_MEDIA = 3;

	public int type;
	public String userid;

	protected SCBaseRichMessageSendObject(int type, String userid) {
		this.type = type;
		this.userid = userid;
	}

	/**
	 * Preview of the attachment, or null when there is none.
	 */
	public abstract Bitmap createThumb(Context context, int width, int height);

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [type=" + type + ", userid=" + userid + "]";
	}
}
