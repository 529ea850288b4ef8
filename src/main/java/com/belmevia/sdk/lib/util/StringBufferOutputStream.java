/*
 * OutputStream that collects written bytes in memory and returns them as UTF-8 text on demand.
 */
package com.belmevia.sdk.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StringBufferOutputStream extends OutputStream {
	ByteArrayOutputStream _textBuffer = new ByteArrayOutputStream();
	
	@Override
	public void write(int oneByte) throws IOException {
	     _textBuffer.write(oneByte);
	}
	
	@Override
	public String toString() {
		String result = null;
		try {
			// Decodes the whole buffer at once, so a multi-byte character split across write calls
			// still decodes correctly. An exception while decoding makes this return null.
			result = _textBuffer.toString("utf-8");
		}
		catch(Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public void clear() {
		// Empties the buffer so the stream can be reused; toString then returns an empty string.
		_textBuffer.reset();
	}
}
