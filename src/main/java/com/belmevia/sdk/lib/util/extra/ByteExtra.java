package com.belmevia.sdk.lib.util.extra;

public class ByteExtra {

	//***************************************************************
	// INT -> BYTE[]
	//***************************************************************

	/**
	* Mapping of single INT value into an Big-Endian BYTE array.<br><br>
	* @param number
	* single INT value
	* @return
	* Big-Endian BYTE array
	*/
	static public byte[] toByteArray(int number){
	final byte [] param = new byte[4];

	for(int i = 0; i < 4; ++i){
	final int shift = i << 3;
	// Index 0 holds the most significant byte, so 0x01020304 becomes {1, 2, 3, 4}.
	param[4-1-i] = (byte)((0xff << shift & number) >>> shift);
	}

	return param;
	}

	//***************************************************************
	// BYTE[] -> INT
	//***************************************************************

	/**
	* Mapping of Big-Endian BYTE array into an single INT value.<br><br>
	* @param input
	* Big-Endian BYTE array
	* @return
	* single INT value
	*/
	static public int toInt(byte[] input){
	int number = 0;

	for(int i = 0; i < 4; ++i){
	// Reads only the first four bytes, which must exist. The & 0xff stops negative bytes from
	// sign-extending over the higher bytes.
	number |= (input[4 - 1 - i] & 0xff) << (i << 3);
	}
	return number;
	}

	/**
	 * high 0x1 and low 0x2 give 0x12. low is ORed unmasked, so any bits it has above the low
	 * nibble show up in the result.
	 */
	static public byte nibblesToByte(byte high, byte low) {
		byte ret = (byte) ((high << 4)| (low)); 
		byte highNibble = (byte)((ret >> 4) & 0x0F);
		byte lowNibble = (byte)(ret & 0x0F);
		return ret;
	}
	
	static public byte getHighNibble(byte b) {
		// >> sign-extends negative bytes, but the mask keeps the result in 0..15, so 0xA5 gives
		// 0x0A.
		return (byte)((b >> 4) & 0x0F);
	}
	
	static public byte getLowNibble(byte b) {
		return (byte)(b & 0x0F);
	}
	
	

}
