/*
 * Helpers that read length-bounded byte blocks, 4-byte ints and zero-terminated UTF-8 strings from
 * an InputStream, and that drain a stream into a string, another stream or a file. readInt and
 * readString reuse static buffers shared by every call, so each call overwrites what the last one
 * stored. The copy helpers close both streams when done.
 */
package com.belmevia.sdk.lib.util.extra;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamExtra {
	
	private static byte[] intBuffer = new byte[4];
	private static byte[] oneByteBuffer = new byte[1]; 
	private static byte[] nameBuffer = new byte[128]; 
	
	
	
	/**
	 * Loops until min(buffer.length, len) bytes are in the buffer, since one read may return
	 * fewer. For example, a 4-byte buffer with len 10 fills 4 bytes and returns 4. End of stream
	 * before the buffer is full gives -1, and a zero len returns 0 without reading.
	 */
	public static int readBytes(InputStream io, byte[] buffer, int len) throws IOException {
		
		int result = Math.min(buffer.length, len);
		int left = result;
		while(left > 0 ) {
			final int cnt = io.read(buffer, result - left, left);
			if(cnt < 0) {
				result = -1;
				break;
			}
			left -= cnt;
		}
		
		return result;
	}
	
	public static int readInt(InputStream io) throws IOException {
		final byte[] buffer = intBuffer;
		final int cnt = readBytes(io, buffer, buffer.length);
		return cnt < 0 ? -1 : ByteExtra.toInt(buffer);
	}
	public static String readString(InputStream io) throws IOException {
		byte[] b = oneByteBuffer;
		int cnt = 0;
		byte[] name = nameBuffer;
		
		while(true) {
			int len = io.read(b);
			// End of stream before the terminating zero byte
			if(len < 0)
				return null;
			if(b[0] == 0)
				break;
			// Bytes beyond the 128-byte buffer are still consumed up to the zero byte but are
			// dropped, so the string is cut to its first 128 bytes.
			if(cnt < name.length) {
				name[cnt] = b[0];
				++cnt;
			}
			if(len < 0)
				break;
			
		}
		return new String(name, 0, cnt, "utf-8");
	}
	
	public static String readInputStreamAsString(InputStream in) throws IOException {

		BufferedInputStream bis = new BufferedInputStream(in);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int result = bis.read();
		while (result != -1) {
			byte b = (byte) result;
			buf.write(b);
			result = bis.read();
		}
		String ret = buf.toString("utf-8");
		bis.close();
		buf.close();

		return ret;
	}
	
	public static void inputToOutput(InputStream in, OutputStream out) throws IOException {
		
		
		
		final byte[] b = new byte[1024];
		while(true) {
			final int cnt = in.read(b);			
			if(cnt <= 0)
				break;
			out.write(b, 0, cnt);
		}
		in.close();
		out.close();
	}
	
	public static boolean inputStreamToFile(InputStream in, String filepath) {
		
		if(in == null || StringExtra.isNullOrEmpty(filepath)) {
			return false;
		}
		
		try {
		
			File file = new File(filepath);
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		
			inputToOutput(in, out);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
			
		return true;
	}
}
