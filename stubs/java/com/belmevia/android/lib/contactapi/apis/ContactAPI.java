// Stand-in for the maker's contact API library: reads names, phone numbers and e-mail addresses of
// the address book through the platform's ContactsContract provider. Contact ids are
// ContactsContract contact ids as strings.
package com.belmevia.android.lib.contactapi.apis;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.belmevia.android.lib.contactapi.common.Email;
import com.belmevia.android.lib.contactapi.common.Phone;

import java.util.ArrayList;

public class ContactAPI
{
    private static final ContactAPI __instance = new ContactAPI();

    public static ContactAPI instance()
    {
        return __instance;
    }

    /** The contact's display name, or null if there is no such contact. */
    public String getDisplayName(Context context, String contactId)
    {
        Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts.DISPLAY_NAME },
                ContactsContract.Contacts._ID + " = ?", new String[] { contactId }, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        }
        finally {
            c.close();
        }
    }

    public ArrayList<Phone> getPhoneNumbers(Context context, String contactId)
    {
        ArrayList<Phone> ret = new ArrayList<Phone>();
        Cursor c = getPhoneNumberCursor(context, contactId);
        if (c == null) {
            return ret;
        }
        try {
            int number = c.getColumnIndex(CommonDataKinds.Phone.NUMBER);
            int type = c.getColumnIndex(CommonDataKinds.Phone.TYPE);
            while (c.moveToNext()) {
                ret.add(new Phone(c.getString(number), c.getInt(type)));
            }
        }
        finally {
            c.close();
        }
        return ret;
    }

    public ArrayList<Email> getEmailAddresses(Context context, String contactId)
    {
        ArrayList<Email> ret = new ArrayList<Email>();
        Cursor c = getEmailAddressCursor(context, contactId);
        if (c == null) {
            return ret;
        }
        try {
            int address = c.getColumnIndex(getEmailColumnName());
            while (c.moveToNext()) {
                ret.add(new Email(c.getString(address)));
            }
        }
        finally {
            c.close();
        }
        return ret;
    }

    /** Phone rows of one contact, or of all contacts when contactId is null. */
    public Cursor getPhoneNumberCursor(Context context, String contactId)
    {
        return query(context, CommonDataKinds.Phone.CONTENT_URI, CommonDataKinds.Phone.CONTACT_ID, contactId,
                new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE });
    }

    /** E-mail rows of one contact, or of all contacts when contactId is null. */
    public Cursor getEmailAddressCursor(Context context, String contactId)
    {
        return query(context, CommonDataKinds.Email.CONTENT_URI, CommonDataKinds.Email.CONTACT_ID, contactId,
                new String[] { CommonDataKinds.Email.ADDRESS, CommonDataKinds.Email.TYPE });
    }

    public String getPhoneNumberColumnName()
    {
        return CommonDataKinds.Phone.NUMBER;
    }

    public String getEmailColumnName()
    {
        return CommonDataKinds.Email.ADDRESS;
    }

    private static Cursor query(Context context, android.net.Uri uri, String idColumn, String contactId, String[] projection)
    {
        String selection = contactId != null ? idColumn + " = ?" : null;
        String[] args = contactId != null ? new String[] { contactId } : null;
        return context.getContentResolver().query(uri, projection, selection, args, null);
    }
}
