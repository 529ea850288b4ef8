/*
 * Describes a phone-number area by name, code, number type and length. It is read either from the
 * XML attributes N, C, T and L, or from the binary record that toByteArray writes and deserialize
 * reads back. The record holds the name bytes, a zero terminator, the code bytes, and then one
 * byte that packs type and length as nibbles. On reading, type comes from the high nibble and
 * length from the low nibble, so both must fit in 0..15 to survive a round trip. Ordering and
 * equality use the code alone.
 */
package com.belmevia.sdk.pub.util;

import com.belmevia.sdk.lib.phonenumber.numberprovider.NumberType;
import com.belmevia.sdk.lib.util.extra.ByteExtra;
import com.belmevia.sdk.lib.util.extra.StreamExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.w3c.dom.Element;

public class SCArea implements Comparable<SCArea>, Serializable {
	private static final String __attrName = "N";
	private static final String __attrCode = "C";
	private static final String __attrType = "T";
	private static final String __attrLength = "L";
	
	private String _name;
	private int _code;
	private byte _type;
	/**
	 * Java serialization skips transient fields, so an object restored that way has length 0.
	 */
	transient private byte _length;
	
	/**
	 * DOM getAttribute returns "" for a missing attribute, so any absent attribute gives null. A
	 * parse failure is caught and also gives null: L="200" is out of byte range and throws, while
	 * C="30" with L="8" gives code 30 and length 8.
	 */
	public static SCArea create(Element element) {
		SCArea ret = null;
		try {
			if(element == null)
				return ret;
			
			String name = element.getAttribute(__attrName);
			String type = element.getAttribute(__attrType);
			String code = element.getAttribute(__attrCode);
			String length = element.getAttribute(__attrLength);
			
			if(StringExtra.isNullOrEmpty(name) || StringExtra.isNullOrEmpty(type) ||StringExtra.isNullOrEmpty(code) || StringExtra.isNullOrEmpty(length))
				return ret;
			
			NumberType t = NumberType.create(type);
			int c = Integer.parseInt(code);
			byte l = Byte.parseByte(length);
			
			ret = new SCArea(name, c, t, l);
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public SCArea() {
	
	}
	
	public SCArea(String name, int code, NumberType type, final byte length) {
		this.setName(name);
		this.setCode(code);
		this.setType(type);
		this.setLength(length);
	}

	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public int getCode() {
		return _code;
	}

	public void setCode(int _code) {
		this._code = _code;
	}

	public NumberType getType() {
		return NumberType.create(_type);
	}

	public void setType(NumberType type) {
		this._type = type.value();
	}

	public byte getLength() {
		return _length;
	}

	public void setLength(byte _length) {
		this._length = _length;
	}
	
	/**
	 * For a name whose bytes are "AB", the size is 2 + 1 + 4 + 1 = 8. Name bytes use the platform
	 * default charset, and the size assumes ByteExtra writes four code bytes.
	 */
	public byte[] toByteArray() {

		byte[] nameBytes = this._name.getBytes();
		
		int length = nameBytes.length + 1 + 4 + 1;  //1 byte null string termination, 4 bytes area code, 1 bytes type + length (nibble)
		
		final byte[] ret = new byte[length];
		
		System.arraycopy(nameBytes, 0, ret, 0, nameBytes.length);
		ret[nameBytes.length] = 0;
		
		byte[] codeBytes = ByteExtra.toByteArray(_code);
		System.arraycopy(codeBytes, 0, ret, nameBytes.length + 1, codeBytes.length);
	
		byte typeAndLength = ByteExtra.nibblesToByte(_type, _length);
		ret[length - 1] = typeAndLength;
		
		return ret;
	}
	
	/**
	 * A null or empty name, or an IOException, gives null.
	 */
	public static SCArea deserialize(InputStream in)  {
		SCArea ret = null;
		try {
			String name = StreamExtra.readString(in);
			if(StringExtra.isNullOrEmpty(name)) 
				return ret;
		
			int code = StreamExtra.readInt(in);
			byte typeAndLength = deserializeTypeAndLength(in);
			
			byte type = ByteExtra.getHighNibble(typeAndLength);
			byte length = ByteExtra.getLowNibble(typeAndLength);
			
			NumberType t = NumberType.create(type);
			ret = new SCArea(name, code, t, length);
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * A negative read count, meaning the stream ended, gives a type-and-length byte of 0.
	 */
	private static byte deserializeTypeAndLength(InputStream in) throws IOException {
		byte[] arr = new byte[1];
		int readed = StreamExtra.readBytes(in, arr, arr.length);
		return readed >= 0 ? arr[0] : 0;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(_name).append(" (").append(_code).append(")");
		return builder.toString();
	}
	
	@Override
	public int compareTo(SCArea another) {
		// Sorts ascending by area code.
		return this._code - another.getCode();
	}
	
	/**
	 * Two areas are equal when their codes match, whatever their name, type or length.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = obj instanceof SCArea;
		if(ret) {
			ret = ((SCArea)obj).getCode() == this._code;
		}
		
		return ret;
	}
}
