/*
 * Adapts a ByteBuffer to the InputStream interface, reading from the buffer's current position up
 * to its limit. Reads advance the buffer itself, so the caller's buffer position changes as the
 * stream is consumed.
 */
package com.belmevia.sdk.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream {
    private ByteBuffer _buf;

    public ByteBufferInputStream(ByteBuffer buf) {
        _buf = buf;
    }

    public synchronized int read() throws IOException {
        if (!_buf.hasRemaining()) {
            return -1;
        }
        // Masking returns the byte as 0–255, which keeps -1 free to mean end of stream.
        return _buf.get() & 0xFF;
    }

    public synchronized int read(byte[] data, int off, int len) throws IOException {
        if (!_buf.hasRemaining()) {
            return -1;
        }

        // The length is clamped to what remains, so near the end a read returns fewer bytes than
        // requested.
        len = Math.min(len, _buf.remaining());
        _buf.get(data, off, len);
        return len;
    }

    /**
     * Sets the buffer position back to zero so the content can be read again from the start.
     */
    public synchronized void rewind() {
        ((Buffer) _buf).rewind();
    }
}
