/*
 * Turns contact identifiers into an XML list of MD5 hashes, with one HASH element per identifier
 * inside a single ADDRESSES element. The three public builders differ only in where the strings
 * come from: one given contact, the device address book's emails and phone numbers read through
 * ContactAPI cursors, or a caller-supplied list of emails. Each string goes through appendHash,
 * which lowercases it, hashes it with the shared static MessageDigest and appends the lowercase
 * hex digest. If MD5 could not be obtained at class load, or any step throws, the builders return
 * null instead of partial XML.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.android.lib.contactapi.apis.ContactAPI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;

import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class ContactApiExtra {
	
	private final static String __tagAddresses = "ADDRESSES";
	private final static String __tagHash = "HASH";
	
	/**
	 * Created once in the static block and shared by every call. It stays null if MD5 is
	 * unavailable, and every public builder checks for that before hashing.
	 */
	private static MessageDigest __md5 = null;
	private static char [] __hexLookup = new char[]{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' }; 
	
	static{
	    try
	    {
	        __md5 = MessageDigest.getInstance("MD5");
	    }catch(Exception ex) {
	        ex.printStackTrace();
	    }
	    
	}
	
	/**
	 * Each byte becomes two lowercase hex characters, high nibble first. For byte 0xAB, x = 171,
	 * 171 / 16 = 10 gives 'a' and 171 % 16 = 11 gives 'b'. A 16-byte MD5 digest therefore yields
	 * 32 characters.
	 */
	public static String toHexString(byte [] data){
		char [] hex = new char[data.length * 2];
		for(int i = 0; i < data.length; ++i){
	          // Masking turns negative bytes into 0..255, so both lookup indexes stay within
	          // 0..15.
	          int x = data[i] & 0xFF;
	          hex[i * 2] = __hexLookup[x / 16];
	          hex[i * 2 + 1] = __hexLookup[x % 16];
	      }
	      String hexString = new String(hex);
	      return hexString;
	}

	/**
	 * The context is only checked for null and is not otherwise used. The result is null when
	 * context is null, MD5 is missing or hashing throws.
	 */
	public static String getSingleHashedContactXml(Context context, String contact){
		String ret = null;
		if(context != null && __md5 != null ){
			try{
				Ln.d("fc_tmp", "getSingleHashedContactXml()");
				
				StringBuilder builder = new StringBuilder();
				builder.append("<").append(__tagAddresses).append(">");
				appendHash(builder, contact);
				builder.append("</").append(__tagAddresses).append(">");

				Ln.d("fc_tmp", "getSingleHashedContactXml() - done.\n%s\n-----", builder);
				ret = builder.toString();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Email hashes are appended before phone number hashes. The two counts are only logged, not
	 * returned.
	 */
	public static String getHashedAddressBookXml(Context context){
		String ret = null;
		if(context != null && __md5 != null ){
			try{
				Ln.d("fc_tmp", "getHashedAddressBookXml()");
				
				StringBuilder builder = new StringBuilder();
				builder.append("<").append(__tagAddresses).append(">");

				int emails = 0;
				int numbers = 0; 
				{	
					emails = appendEmailHashes(context, builder);
					numbers = appendPhoneNumberHashes(context, builder);
				}
				builder.append("</").append(__tagAddresses).append(">");

				Ln.d("fc_tmp", "getHashedAddressBookXml() - done. Email: %d; Numbers: %d", emails, numbers);
				ret = builder.toString();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * A null or empty list returns null. Entries that are null or shorter than 4 characters are
	 * skipped, so a list holding only such entries yields an empty ADDRESSES element.
	 */
	public static String getHashedEmailsXml(List<String> emails){
		String ret = null;
		if(__md5 != null && emails != null && !emails.isEmpty()){
			try{
				Ln.d("fc_tmp", "getHashedEmailsXml()");
				
				StringBuilder builder = new StringBuilder();
				builder.append("<").append(__tagAddresses).append(">");
				
				int count = 0;
				for(String cur : emails){
					if(cur != null && cur.length() >= 4){
						appendHash(builder, cur);
						count++;
					}
				}
				
				builder.append("</").append(__tagAddresses).append(">");

				Ln.d("fc_tmp", "getHashedEmailsXml() - done. Count: %d", count);
				ret = builder.toString();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Walks every row of the email cursor and closes the cursor at the end. Entries of length 4 or
	 * more are counted even when the flag keeps them out of the XML, so the returned count can
	 * exceed the number of HASH elements added.
	 */
	private static int appendEmailHashes( Context context, StringBuilder builder){
		Cursor cursor = ContactAPI.instance().getEmailAddressCursor(context, null);

		int emailColumenIdx = cursor.getColumnIndex(ContactAPI.instance().getEmailColumnName());
		String email = null;
        int count = 0;

		while(cursor.moveToNext()){
			email = cursor.getString(emailColumenIdx);

			if(email.length() >= 4){
		        // With this flag set, only addresses ending in the fixed domain suffix are hashed.
		        if(CompileTimeCondition.ENABLE_FRIENDSHIP_RELATION_C2CALL_ONLY){
		        	if(email.endsWith("belmevia.com")){
		        		appendHash(builder, email);
		        	}
		        }
		        else{
					appendHash(builder, email);
		        }
		        count++;
			}
		}
		cursor.close();
		return count;
	}
	

	/**
	 * Numbers of 5 characters or more are converted by the E.164 converter before hashing, so the
	 * hash is taken over the converted form rather than the raw cursor string.
	 */
	private static int appendPhoneNumberHashes( Context context , StringBuilder builder){
		Cursor cursor = ContactAPI.instance().getPhoneNumberCursor(context, null);

		int phoneColumenIdx = cursor.getColumnIndex(ContactAPI.instance().getPhoneNumberColumnName());
		String number = null;
        int count = 0;

		while(cursor.moveToNext()){
			number = cursor.getString(phoneColumenIdx);

			if(number.length() >= 5){
				number = PhoneNumberConverter.instanceE164().convert(number);
				appendHash(builder, number);
				count++;
			}
		}
		cursor.close();
		return count;
	}
	
	private static void appendHash(StringBuilder builder, String raw){
		// digest() both completes the hash and resets the shared instance, so each call hashes
		// only its own string. Lowercasing uses the default locale, and getBytes uses the platform
		// default charset.
		__md5.update(raw.toLowerCase(Locale.getDefault()).getBytes());
        byte[] digest = __md5.digest();
        String hashedNumber = toHexString(digest);
		builder.append("<").append(__tagHash).append(">").append(hashedNumber).append("</").append(__tagHash).append(">");

	}	
}
