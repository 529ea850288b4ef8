package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;

import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

/**
 * A local media file; the bucket tells what kind of file path holds.
 */
public class SCMediaSendObject extends SCBaseRichMessageSendObject {
	public AwsBucket bucket;
	public String path;

	public SCMediaSendObject(String userid, AwsBucket bucket, String path) {
		super(TYPE_MEDIA, userid);
		this.bucket = bucket;
		this.path = path;
	}

	@Override
	public Bitmap createThumb(Context context, int width, int height) {
		SCRichMessageType t = SCRichMessageType.create(bucket);
		return t == null || path == null ? null : MediaUtil.createThumb(context, path, t, width, height);
	}
}
