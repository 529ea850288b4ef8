/*
 * Hashing helpers that turn strings into lowercase hexadecimal MD5 or SHA-1 digests. The general
 * crypt(input, algo) builds the hex text itself. The other methods join their inputs with fixed
 * separator strings or an app secret, often lowercasing the whole text, hash it with MD5 and
 * format the result through convertHexString. Text is encoded with the platform default charset
 * via getBytes(). Most methods swallow exceptions and return null, while crypt(input, algo)
 * returns an empty string for an unknown algorithm.
 */
package com.belmevia.sdk.lib.util;

import com.belmevia.sdk.core.management.affiliate.data.AffiliateApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypt {

	public static String getSHA1(String input) {
		return crypt(input, "SHA-1");
	}

	public static String getMD5(String input) {
		return crypt(input, "MD5");
	}

	public static String crypt(String input, String algo)
	{
		String output;
		
		if (input == null) {
			output = null;
		} else {
			try {
	            MessageDigest digest = MessageDigest.getInstance(algo);
	            digest.update(input.getBytes());
	
	            byte[] messageDigest = digest.digest();
	            StringBuffer hexString = new StringBuffer();
	            for (byte element : messageDigest) {
	                // OR-ing with 0x100 forces three hex digits, and substring(1) drops the
	                // leading 1, giving two digits per byte. Example: byte 0x0A becomes 10a, then
	                // 0a.
	                hexString.append(Integer.toHexString(0x100 | (0xFF & element)).substring(1));
	            }
	            output = hexString.toString();
	        } catch (NoSuchAlgorithmException e) {
	        	// return empty string
	            e.printStackTrace();
	            output = ""; 
	        }
		}

		

        
        return output;
	}

	/**
	 * Each part is lowercased separately and the parts are joined with '#'. A null argument throws
	 * a NullPointerException, which is not caught here. Returns null only when MD5 is unavailable.
	 */
	public static String crypt(String sessionId, String affiliateId, String email)
	{
		String output = null;
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return output;
		}
		
		md5.reset();
		md5.update((sessionId.toLowerCase() + "#" + affiliateId.toLowerCase() + "#" + email.toLowerCase()).getBytes());
		byte[] result = md5.digest();
		
		output = convertHexString(result);

		return output;
	}

	/**
	 * Any failure, including a null value, yields null.
	 */
	public static String crypt(String value) {
		String output = null;
		
		try {
			MessageDigest md5;
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(value.getBytes());
			byte[] result = md5.digest();
			output = convertHexString(result);	
		} catch (Exception e) {

		}

		return output;
	}
	
	public static String cryptAWSKey(String sessionid) {
		String output = null;
		
		try {
			MessageDigest md5;
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update((sessionid + ":SALT_PLACEHOLDER_1").toLowerCase().getBytes());
			byte[] result = md5.digest();
			output = convertHexString(result);	
		} catch (Exception e) {

		}
		
		
		return output;
	}

	public static String cryptAffiliateSecret(String affiliateId, String appIdentifier) {
		String output = null;
		
		try {
			MessageDigest md5;
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			// Both ids need at least two characters so that each half is non-empty.
			if (affiliateId == null || affiliateId.length() < 2) {
				return  null;
			}
			if (appIdentifier == null || appIdentifier.length() < 2) {
				return null;
			}
			
			
			// Each id is split at length / 2, with the second half taking the extra character for
			// odd lengths: "abcde" gives "ab" and "cde". The halves are then joined in the order
			// tok1, tok4, tok2, tok3.
			String tok1 = affiliateId.substring(0, affiliateId.length() / 2);
			String tok2 = affiliateId.substring(affiliateId.length() / 2);
			String tok3 = appIdentifier.substring(0, appIdentifier.length() / 2);
			String tok4 = appIdentifier.substring(appIdentifier.length() / 2);
			md5.update((tok1 + ":SALT_PLACEHOLDER_2:" + tok4 + ":SALT_PLACEHOLDER_3:" + tok2 + ":SALT_PLACEHOLDER_4:" + tok3).toLowerCase().getBytes());
			byte[] result = md5.digest();
			output = convertHexString(result);	
		} catch (Exception e) {

		}

		return output;
	}
	
	public static String cryptUserAuth(String email, String password) {
		return cryptUserAuth(email, password, null);
	}
	
	public static String cryptUserAuth(String email, String password, AffiliateApp app) {
		String output = null;
		
		try {
			MessageDigest md5;
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			// An app with a secret replaces the fixed suffix. The whole string, secret included,
			// is lowercased, so the case of the email and password does not change the digest.
			if (app != null && app.getAppSecret() != null) {
				md5.update((email + ":" + password + ":" + app.getAppSecret()).toLowerCase().getBytes());
			} else {
				md5.update((email + ":" + password + ":SALT_PLACEHOLDER_1").toLowerCase().getBytes());
			}
			
			
			byte[] result = md5.digest();
			output = convertHexString(result);
		} catch (Exception e) {

		}
		
		
		
		return output;		
	}

	public static String cryptRegister(String email, String regid) {
		return cryptRegister(email, regid, null);
	}
	
	public static String cryptRegister(String email, String regid, AffiliateApp app) {
		String output = null;
		
		try {
			MessageDigest md5;
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			if (app != null && app.getAppSecret() != null) {
				md5.update((email + ":" + regid + ":" + app.getAppSecret()).toLowerCase().getBytes());
			} else {
				md5.update((email + ":" + regid + ":" + "SALT_PLACEHOLDER_5" + ":" + "SALT_PLACEHOLDER_6").toLowerCase().getBytes());
			}
			
			byte[] result = md5.digest();
			output = convertHexString(result);	
		} catch (Exception e) {

		}
		
		
		
		return output;		
	}
	
	/**
	 * Produces the same lowercase, two-digits-per-byte hex as the loop in crypt(input, algo). For
	 * example, the 16 bytes of an MD5 digest give 32 characters.
	 */
	public static String convertHexString(byte[] data)
	{
		String value;
		String hex = "";
		for (int j = 0; j < data.length; j++) {
			int tmp = data[j] & 0xFF;
			value = "" + Integer.toHexString(tmp);
			if (value.length() == 1) {
				hex += "0" + value;
			} else {
				hex += value;
			}
		}
		return hex;		
	}

}
