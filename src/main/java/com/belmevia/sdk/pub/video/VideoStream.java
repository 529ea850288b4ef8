package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.video.VStream;

/**
 * An incoming video stream that remembers the resolution index of the frames it decodes, so a
 * change of resolution is only accepted with a key frame.
 */
public class VideoStream extends VStream {
	private int _resolutionIdx = -1;

	public VideoStream(long ssrc, NativeVideoContext videoContext) {
		super(ssrc, videoContext);
	}

	public synchronized int getResolutionIdx() {
		return _resolutionIdx;
	}

	public synchronized void setResolutionIdx(int resolutionIdx) {
		_resolutionIdx = resolutionIdx;
	}
}
