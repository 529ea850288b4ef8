package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;

import com.belmevia.sdk.pub.util.MediaUtil;

public class SCLocationSendObject extends SCBaseRichMessageSendObject {
	public Location location;
	public Address address;

	public SCLocationSendObject(String userid, Location location, Address address) {
		super(TYPE_LOCATION, userid);
		this.location = location;
		this.address = address;
	}

	@Override
	public Bitmap createThumb(Context context, int width, int height) {
		return location == null ? null : MediaUtil.createThumb(location, address, width, height);
	}
}
