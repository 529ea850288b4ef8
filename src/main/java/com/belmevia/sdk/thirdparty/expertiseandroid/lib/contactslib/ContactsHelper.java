package com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model.Person;
import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model.TelephoneNumber;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Searches the device's contacts.
 */
public class ContactsHelper {
	private final Context _context;

	public ContactsHelper(Context context) {
		_context = context;
	}

	/**
	 * Contacts with a phone number matching number, one Person per contact with its matching
	 * numbers. Null for an empty number or when the contacts provider gives no cursor.
	 */
	public Iterator<Person> telephoneSearch(String number) {
		if (number == null || number.trim().length() == 0)
			return null;

		final String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				TelephoneNumber.NUMBER,
				TelephoneNumber.TYPE,
				TelephoneNumber.LABEL,
				ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID };
		final Uri uri = Uri.withAppendedPath(TelephoneNumber.FILTER_SEARCH, Uri.encode(number.trim()));

		Cursor c = null;
		try {
			c = _context.getContentResolver().query(uri, projection, null, null, null);
			if (c == null)
				return null;

			Map<Long, Person> persons = new LinkedHashMap<Long, Person>();
			while (c.moveToNext()) {
				long id = c.getLong(0);
				Person p = persons.get(id);
				if (p == null) {
					p = new Person(id, c.getString(1));
					persons.put(id, p);
				}
				p.numbers.add(TelephoneNumber.recoverTelephoneNumber(c.getLong(5), c.getString(2), c.getInt(3), c.getString(4)));
			}
			return persons.values().iterator();
		} finally {
			if (c != null)
				c.close();
		}
	}
}
