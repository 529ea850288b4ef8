package com.belmevia.sdk.pub.video;

import com.belmevia.lib.video.VP8Frame;
import com.belmevia.lib.video.VStream;
import com.belmevia.lib.video.VideoFrame;

/**
 * An encoded frame read from a stream, queued for decoding. The invalid instance wakes a waiting
 * reader without carrying a frame.
 */
public class VideoDecodingData {
	private static final VideoDecodingData __invalid = new VideoDecodingData(null, null);

	public final VideoFrame frame;
	public final VStream stream;

	public VideoDecodingData(VP8Frame frame, VStream stream) {
		this.frame = frame;
		this.stream = stream;
	}

	public static VideoDecodingData invalidInstance() {
		return __invalid;
	}

	public boolean isValid() {
		return frame != null && stream != null;
	}
}
