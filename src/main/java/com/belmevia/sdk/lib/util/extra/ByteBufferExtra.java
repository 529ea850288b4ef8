package com.belmevia.sdk.lib.util.extra;

import java.nio.ByteBuffer;

public class ByteBufferExtra {

	/**
	 * Clones a ByteBuffer irrespective of its direct/indirect status,
	 * keeping its position and limit.
	 * Throws {@link NullPointerException} if {@code src} is {@code null}
	 * @param src the ByteBuffer to be cloned
	 * @return a clone of src
	 */
	public static ByteBuffer clone(ByteBuffer src) {
		ByteBuffer toReturn;

		int pos = src.position();
		int lim = src.limit();
		try {
			// Opens the full capacity so bytes outside position..limit are copied too. The finally
			// block restores the source even if copying fails.
			src.position(0).limit(src.capacity());
			toReturn = cloneVisible(src);
			toReturn.position(pos).limit(lim);
		} finally {
			src.position(pos).limit(lim);
		}

		return toReturn;
	}

	/**
	 * Like {@code clone()} above, but only copies the remaining() bytes
	 * @param src
	 */
	public static ByteBuffer cloneVisible(ByteBuffer src) {
		int pos = src.position();

		try {
			ByteBuffer dest;
			if (src.isDirect())
				dest = ByteBuffer.allocateDirect(src.remaining());
			else {
				dest = ByteBuffer.allocate(src.remaining());
			}
			// put() advances the source position; the finally block below puts it back. The byte
			// order is copied, and the clone starts at position 0.
			dest.put(src);
			dest.order(src.order());
			// position() is cast because it may be declared to return Buffer.
			return (ByteBuffer) dest.position(0);
		} finally {
			src.position(pos);
		}
	}

}
