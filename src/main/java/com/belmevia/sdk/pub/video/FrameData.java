/*
 * Carries one video frame through the pipeline: the pixel bytes, the FrameInfo that describes its
 * size, an orientation, and the ssrc and native context of its stream, all as public mutable
 * fields.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;

import java.nio.ByteBuffer;

public class FrameData {
	public FrameInfo info;
	public ByteBuffer data;
	public int orientation;
	public NativeRtpContext nativeContext = null;
	public long ssrc;
	

	
	/**
	 * The buffer is rewound so readers start at position 0; null data is accepted and left null.
	 */
	public FrameData(ByteBuffer data_, FrameInfo info_, int orientation_) {
		data = data_;
		info = info_;
		orientation = orientation_;
		if(data != null)
			data.rewind();
	}

	public FrameData(byte[] data_, FrameInfo info_, int orientation_) {
		// ByteBuffer.wrap shares the caller's array instead of copying it.
		data = data_ != null ? ByteBuffer.wrap(data_) : null;
		info = info_;
		orientation = orientation_;
		if(data != null)
			data.rewind();
	}

	
	
	public String toString() {
		// Prints, for example, "640x480@460800", or "null" when info is missing.
		String sizeInfo = info != null ? info.getWidth() + "x" + info.getHeight() + "@" + info.getSizeInBytes() : "null";
		return "FrameData [ssrc=" + ssrc + ", orientation=" + orientation + ", info=" + sizeInfo + ", data=" + data + "]";
	}



	
	

	
}
