/*
 * Hashing and hex-formatting helpers: MD5 and SHA-1 digests are computed with MessageDigest and
 * rendered by toHex, whose overloads default to a ":" delimiter and no length limit. Errors are
 * printed and returned as null rather than thrown.
 */
package com.belmevia.lib.security;

import java.security.KeyPair;
import java.security.MessageDigest;

public class RSAUtil {

	/**
	 * Returns the MD5 hash of the UTF-8 bytes of s as hex string, or null on error
	 */
	static public String toMd5(String s)
	{
		String md5 = null;
		try {
			byte[] bytes = s.getBytes("utf-8");
			
			// toHex(bytes, -1) uses the ":" delimiter, so the 16-byte MD5 becomes 32 hex digits
			// joined by 15 colons, 47 characters in all.
			md5 = toHex(toMd5(bytes), -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}
	
	static public byte[] toMd5(byte[] der)
	{
		byte[] bytes = null;
		
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(der);
			bytes = md.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	static public String getFingerprint(KeyPair pair)
	{
		return getFingerprint(pair, -1);
	}
	static public String getFingerprint(KeyPair pair, int maxLength)
	{
		return getFingerprint(pair, ":", maxLength);
	}
	
	static public String getFingerprint(KeyPair pair, String delimeter, int maxLength)
	{
		String fingerprint = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// The SHA-1 is taken over the private key's encoding, not over the public key.
			byte[] der = pair.getPrivate().getEncoded();
			md.update(der);
			byte[] digest = md.digest();
			fingerprint = toHex(digest, delimeter, maxLength);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fingerprint;
	}

	static public String toHex(byte[] bytes)
	{
		return toHex(bytes, -1);
	}
	
	static public String toHex(byte[] bytes, int maxLength)
	{
		return toHex(bytes, ":", maxLength);
	}

	static public String toHex(byte[] bytes, String delimeter, int maxLength)
	{
	    final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
	            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	    final StringBuffer buf = new StringBuffer(bytes.length * 2);
	    // maxLength counts bytes, not characters: maxLength 2 on {0x0a, 0xff, 0x10} gives "0a:ff",
	    // and any negative value means all bytes.
	    int len = maxLength >= 0 ? Math.min(bytes.length, maxLength) : bytes.length;
	    for(int i = 0; i < len; i++) {
	        final byte b = bytes[i];
	        // Masking before shifting keeps sign extension out: byte 0xff is -1, -1 & 0xf0 is
	        // 0xf0, and shifting right by 4 gives 15, the digit 'f'.
	        buf.append(hexDigits[(b & 0xf0) >> 4]);
	        buf.append(hexDigits[b & 0x0f]);
	        // The i < len - 1 check puts delimiters only between bytes, never after the last one.
	        if(delimeter != null && delimeter.length() > 0 && i < len - 1) {
	        	buf.append(delimeter);
	        }
	    }
	    return buf.toString();
	}
}
