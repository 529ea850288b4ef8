package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;

import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.util.MediaUtil;

public class SCGooglePlaceSendObject extends SCBaseRichMessageSendObject {
	public SimplePlace place;

	public SCGooglePlaceSendObject(String userid, SimplePlace place) {
		super(TYPE_GOOGLE_PLACE, userid);
		this.place = place;
	}

	@Override
	public Bitmap createThumb(Context context, int width, int height) {
		return place == null ? null : MediaUtil.createThumb(place, width, height);
	}
}
