package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;

import java.nio.ByteBuffer;

/**
 * The Y, U and V planes of a planar 4:2:0 frame for texture upload. y is the frame's own buffer,
 * so it can be handed back to its owner (the native context, or the decoding buffer depot when
 * nativeContext is null); u and v are views into it.
 */
public class YuvTextureData {
	public ByteBuffer y;
	public ByteBuffer u;
	public ByteBuffer v;
	public NativeRtpContext nativeContext;

	public YuvTextureData(FrameData frame) {
		nativeContext = frame.nativeContext;
		y = frame.data;
		if (y == null || frame.info == null)
			return;

		final int ySize = (int) (frame.info.getWidth() * frame.info.getHeight());
		final int uvSize = ySize / 4;
		y.rewind();
		u = plane(y, ySize, uvSize);
		v = plane(y, ySize + uvSize, uvSize);
	}

	private static ByteBuffer plane(ByteBuffer src, int offset, int length) {
		ByteBuffer b = src.duplicate();
		if (offset + length > b.capacity())
			return null;
		b.position(offset);
		b.limit(offset + length);
		return b.slice();
	}
}
