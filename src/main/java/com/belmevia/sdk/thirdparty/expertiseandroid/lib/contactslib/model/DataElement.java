package com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model;

/**
 * A row of the contacts data table: the parent (raw contact) id and the mime type, plus the data
 * columns the subclass keeps.
 */
public abstract class DataElement {
	final public static String PARENT_ID = "raw_contact_id";
	final public static String MIMETYPE = "mimetype";

	public long pcId;
	public String mimeType;

	public DataElement(long pcId, String mimeType) {
		this.pcId = pcId;
		this.mimeType = mimeType;
	}

	/**
	 * Values for the columns data1..data15, in that order.
	 */
	public abstract String[] getDataColumns();

	/**
	 * Returns false for a key this element does not hold.
	 */
	public boolean setProperty(String key, String value) {
		if (PARENT_ID.equals(key))
			pcId = Long.parseLong(value);
		else if (MIMETYPE.equals(key))
			mimeType = value;
		else
			return false;
		return true;
	}

	/**
	 * Returns null for a key this element does not hold.
	 */
	public String getProperty(String key) {
		if (PARENT_ID.equals(key))
			return "" + pcId;
		else if (MIMETYPE.equals(key))
			return mimeType;
		return null;
	}
}
