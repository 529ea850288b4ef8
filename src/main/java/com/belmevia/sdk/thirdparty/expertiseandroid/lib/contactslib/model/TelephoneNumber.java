/*
 * Holds one phone-number entry as a DataElement tagged with CONTENT_ITEM_TYPE, keeping number,
 * type and label in public fields. The factories differ only in pcId: newTelephoneNumber passes 0
 * and recoverTelephoneNumber passes the one given. setProperty and getProperty map the data1,
 * data2 and data3 keys onto the fields and hand any other key to the DataElement base.
 */
package com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Data Container for telephone numbers. Provides access to table fields as well
 * as to URI used by telephone number.
 */
public class TelephoneNumber extends DataElement {

	final public static Uri FILTER_SEARCH = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;	
	final public static String TYPE = "data2";
	final public static String LABEL = "data3";
	final public static String NUMBER= "data1";
	final public static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/phone_v2";
	
	public String number;
	public int type;
	public String label;	
	
	public static TelephoneNumber newTelephoneNumber(String number,
			 int type, String label)
	{
		return new TelephoneNumber(number, type, label);
	}
	
	public static TelephoneNumber recoverTelephoneNumber(long pcId, String number,
			 int type, String label)
	{
		return new TelephoneNumber(pcId, number, type, label);
	}

	private TelephoneNumber(long pcId)
	{
		super(pcId, CONTENT_ITEM_TYPE);
	}

	private TelephoneNumber(long pcId, String number, int type, String label)
	{
		this(pcId);
		this.number = number; this.type = type; this.label = label;
	}

	private TelephoneNumber(String number, int type,
			String label) {
		
		this(0, number, type, label);
	}

	@Override
	public String toString()
	{
		return ("("+number+","+type+","+label+")");		
	}

	@Override
	public String[] getDataColumns() {
		// Slots 0 to 2 follow the NUMBER, TYPE, LABEL order of data1, data2, data3, and the other
		// twelve stay null; type goes out as decimal text, so 2 becomes "2".
		String[] datas= new String[15];
		datas[0]= number; datas[1]= ""+type; datas[2]= label;
		return datas;
	}

	@Override
	public boolean setProperty(String key, String value) {

		// type is parsed with new Integer, so a non-numeric value such as "mobile" throws
		// NumberFormatException instead of returning false.
		if(key.equals(NUMBER))
			number = value;
		else if(key.equals(TYPE))
			type= new Integer(value);
		else if(key.equals(LABEL))
			label = value ;
		else return super.setProperty(key, value);

		return true;
	}

	@Override
	public String getProperty(String key) {

		if(key.equals(NUMBER))
			return number;
		else if(key.equals(TYPE))
			return ""+type;
		else if(key.equals(LABEL))
			return label;

		return super.getProperty(key);
	}

}
