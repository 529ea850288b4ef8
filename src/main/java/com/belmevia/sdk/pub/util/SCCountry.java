/*
 * Models a country with its dialing code, optional two-letter ISO code and SCArea entries keyed by
 * area code. A country comes from an XML element (attributes N and C, with child elements parsed
 * as areas), from a binary stream, or from CountryCodeProvider. toByteArray writes the name bytes,
 * a zero byte, the code and then each area's bytes in ascending area-code order. desirialize reads
 * a name, an int and then areas until SCArea.deserialize returns null. Reads hold one static lock,
 * and another thread can cancel the running read with stopDeserialization.
 */
package com.belmevia.sdk.pub.util;

import android.content.Context;

import com.belmevia.sdk.lib.phonenumber.numberprovider.CountryCodeProvider;
import com.belmevia.sdk.lib.util.extra.ByteExtra;
import com.belmevia.sdk.lib.util.extra.StreamExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SCCountry implements Serializable, Comparable<SCCountry> {

	/**
	 * Held for the whole of desirialize, so only one stream read runs at a time; the status flags
	 * below are written under it but read without it.
	 */
	private final static Object __serializationMutex = new Object();
	private static boolean __stopDesrialization = false;
	/**
	 * Supplied by stopDeserialization and notified in desirialize's finally block, so a caller can
	 * wait on it for the running read to end.
	 */
	private static Object __stopMutex; 
	private static boolean __isDeserializationRunning = false;
	/**
	 * Dialing code of the last country whose header was read, or -1 before any read.
	 */
	private static int __lastDeserialization = -1;
		
	// XML attribute names
	private final static String __attrName = "N";
	private final static String __attrCode = "C";
	
	private String _name;
	private int _code;
	private String _iso2;
	/**
	 * TreeMap keeps values in ascending area-code order, and adding an area whose code is already
	 * present replaces the earlier one.
	 */
	private final Map<Integer, SCArea> _areas = Collections.synchronizedMap(new TreeMap<Integer, SCArea>());
	
	
	/**
	 * A non-numeric C attribute throws and the method returns null; non-element children such as
	 * whitespace text are skipped, and children for which SCArea.create returns null are dropped.
	 */
	public static SCCountry create(Element node) {
		SCCountry country = null;

		try {
			String name = node.getAttribute(__attrName);
			String codeString = node.getAttribute(__attrCode);
			int code = Integer.parseInt(codeString);

			country = new SCCountry(name, code);

			NodeList names = node.getChildNodes();
			for (int i = 0; i < names.getLength(); i++) {
				Node curNode = names.item(i);
				if (curNode.getNodeType() == Node.ELEMENT_NODE) {
					SCArea area = SCArea.create((Element) curNode);
					if (area != null) {
						country.addArea(area);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			country = null;
		}

		return country;

	}
	
	public static SCCountry createByIso2(Context ctx, String iso2) {
		return CountryCodeProvider.instance().getCountryByIso2(ctx, iso2);
	}
	
	public SCCountry() {
	
	}
	
	public SCCountry(String name, int code, String iso2) {
		_name = name;
		_code = code;
		_iso2 = iso2;
	}
	
	public SCCountry(String name, int code) {
		this(name, code, null);
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getName() {
		return _name;
	}
	
	/**
	 * Copies the areas into a new array and sorts it by name, then by code, so two areas both
	 * named "North" with codes 30 and 31 come out 30 first; sorting the array leaves the map
	 * untouched.
	 */
	public synchronized SCArea[] getSortedAreas() {
		Collection<SCArea> areas = getAreas();
		SCArea[] sorted = new SCArea[areas.size()];
		areas.toArray(sorted);
		Arrays.sort(sorted, new Comparator<SCArea>() {
			@Override
			public int compare(SCArea lhs, SCArea rhs) {
				int value = lhs.getName().compareTo(rhs.getName());
				if(value == 0) {
					value = lhs.getCode() - rhs.getCode();
				}
				return value;
			}
		});
		return sorted;
	}
		
	/**
	 * Returns the map's live value view, not a copy, in ascending area-code order.
	 */
	public synchronized Collection<SCArea> getAreas() {
		return _areas.values();
	}
	
	/**
	 * Null when no area has this code.
	 */
	public SCArea getArea(int code) {
		return _areas.get(code);
	}
	
	public synchronized void addArea(SCArea area) {
		_areas.put(area.getCode(), area);
	}
	
	public void setCode(int code) {
		_code = code;
	}
	
	public int getCode() {
		return _code;
	}

	public void setIso2(String iso2) {
		_iso2 = iso2;
	}

	public String getIso2() {
		return _iso2;
	}
	
	/**
	 * Layout example: name "Chad" gives headSize 4 + 1 + 4 = 9, so area bytes start at offset 9;
	 * name bytes use the platform default charset.
	 */
	public byte[] toByteArray() {
		List<byte[]> list = new ArrayList<byte[]>();
		int length = 0;
		for(SCArea area : getAreas()) {
			byte[] temp = area.toByteArray();
			list.add(temp);
			length += temp.length;
		}

		byte[] name = _name.getBytes();
		// name, terminating zero byte and 4 bytes for the code
		int headSize =  name.length + 1 + 4;  
		
		byte[] retv = new byte[headSize + length];
		System.arraycopy(name, 0, retv, 0, name.length);
		retv[name.length] = 0;
		byte[] code = ByteExtra.toByteArray(_code);
		System.arraycopy(code, 0, retv, name.length + 1, code.length);
		
		// Starts writing areas right after the name, the zero byte and the code bytes.
		int curPos = name.length + code.length + 1;
		for(byte[] temp : list) {
			System.arraycopy(temp, 0, retv, curPos, temp.length);
			curPos += temp.length;
		}		
		return retv;
	}
	
	/**
	 * Returns null on a null or empty name, on an IOException, or when stopped, even if some areas
	 * were already read.
	 */
	public static SCCountry desirialize(InputStream stream) {
		SCCountry country = null;
		
		synchronized (__serializationMutex) {
			__isDeserializationRunning = true;			
			
			try {
				// Resetting the flag here discards any stopDeserialization call made before this
				// read began.
				__stopDesrialization = false;
				String name = StreamExtra.readString(stream);

				if(StringExtra.isNullOrEmpty(name)) {
					// The finally block still runs on this return, clearing the running flag and
					// notifying any waiter.
					return country;
				}

				int code = StreamExtra.readInt(stream);
				__lastDeserialization = code;
				country = new SCCountry(name, code);

				SCArea curArea = SCArea.deserialize(stream);
				while (!__stopDesrialization && curArea != null) {
					// Junk areas are still read, so the stream keeps advancing to the next area.
					if (!isJunkArea(curArea)) {
						country.addArea(curArea);
					}
					curArea = SCArea.deserialize(stream);			
				}	
				
				if(__stopDesrialization) {
					country = null;	
				}
			} catch (IOException e) {
				e.printStackTrace();
				country = null;
			} finally {
				__isDeserializationRunning = false;
				if(__stopMutex != null) {
					synchronized (__stopMutex) {
						// notifyAll needs the monitor of __stopMutex, hence the nested
						// synchronized block.
						__stopMutex.notifyAll();
					}
				}
			}
			
		}
		
		return country;
	}
	
	private static boolean isJunkArea(SCArea area) {
		
		// An area counts as junk when it is null, has no name, or is named exactly "3".
		return area == null || area.getName() == null || (area.getName().equals("3"));
							
	}
	
	/**
	 * The flag is checked only between areas, so the area being read finishes first; the mutex
	 * stays stored and is notified after each later read as well.
	 */
	public static void stopDeserialization(final Object mutex) {
		__stopDesrialization = true;
		__stopMutex = mutex;
	}
	
	
	public static boolean isDeserializationRunning() {
		return __isDeserializationRunning;
	}
	
	public static int getLastDesrialization() {
		return __lastDeserialization;
	}

	/**
	 * With false the result looks like "Chad (TD)", the ISO code upper-cased in the default
	 * locale; with true it is toString(), like "Chad (+235)".
	 */
	public String toString(boolean withNumberplans) {
		
		if(withNumberplans) {
			return toString();
		} else {

			StringBuilder strb = new StringBuilder();
			strb.append(_name).append(" (").append(_iso2.toUpperCase(Locale.getDefault())).append(")");
			return strb.toString();			
		}
	}
	
	@Override
	public String toString() {
		
		StringBuilder strb = new StringBuilder();
		strb.append(_name).append(" (+").append(_code).append(")");
		return strb.toString();
	}
	
	/**
	 * SECONDARY strength ignores case but keeps accents, so "aland" equals "Aland" while "Åland"
	 * sorts apart; only names are compared.
	 */
	@Override
	public int compareTo(SCCountry another) {
		Collator collator = Collator.getInstance(Locale.getDefault());
		collator.setStrength(Collator.SECONDARY);
		return collator.compare(_name, another._name);
	}

	/**
	 * Equal when both code and name match; the ISO code and areas are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof SCCountry) {
			SCCountry other = (SCCountry)o;
			return (other.getCode() == _code) && other.getName().equals(_name);
		} else {
			return false;
		}
	}
	
	
}
