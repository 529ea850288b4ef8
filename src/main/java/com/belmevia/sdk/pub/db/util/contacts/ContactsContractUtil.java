/*
 * Builds SCFriendData records from the Android contacts provider. loadContact queries the Data
 * table for every row of one contact id, hands the first row to fromContactCursor, and fills in
 * the email from ContactAPI. The public fromContactCursor and fromEmailContactCursor each resolve
 * column indices first and then share one private builder, which can also pull phone numbers
 * through ContactAPI. Column indices are computed once, from the first cursor passed in, and kept
 * in two static fields for all later calls. Every cursor must therefore use the matching
 * projection, CONTACT_PROJECTION or CONTACT_EMAIL_PROJECTION.
 */
package com.belmevia.sdk.pub.db.util.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.belmevia.android.lib.contactapi.apis.ContactAPI;
import com.belmevia.android.lib.contactapi.common.Email;
import com.belmevia.android.lib.contactapi.common.Phone;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCPhoneNumber;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;

import java.util.ArrayList;
import java.util.List;

public class ContactsContractUtil {
    /**
     * Filled lazily by ensureEmailCurusorIndices and never reset, so it reflects the column order
     * of the first email cursor seen.
     */
    private static ContactEmailCursorIndices __contactEmailCursorIndices = null;
    private static CursorIndices __contactCursorIndices = null;

    /**
     * Column set for cursors read through fromEmailContactCursor; it adds the email address to the
     * basic contact columns.
     */
    public final static String[] CONTACT_EMAIL_PROJECTION =
            {
                    ContactsContract.Data._ID,
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.Data.PHOTO_ID,
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.ADDRESS
            };

    /**
     * Column set used by loadContact and expected by fromContactCursor.
     */
    public final static String[] CONTACT_PROJECTION =
            {
                    ContactsContract.Data._ID,
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.Data.PHOTO_ID,
                    ContactsContract.Data.MIMETYPE,
            };

    /**
     * Returns null when no row matches or when any step throws; the cursor is closed on every
     * path.
     */
    public static SCFriendData loadContact(Context context, long rawid) {
        Ln.d("fc_tmp", "FriendManager.loadContact() - id: %d", rawid);
        SCFriendData ret = null;
        Cursor cursor = null;
        try {

            // For example, id 17 gives the filter contact_id = '17', which matches every Data row
            // of that contact, whatever its MIME type.
            final String where = String.format("contact_id = '%d'", rawid);
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, CONTACT_PROJECTION, where, null, null);
            if (cursor.getCount() == 0) {
                Ln.d("fc_tmp", "FriendManager.loadContact() - no contact found for id: %d", rawid);
                return null;
            }

            // Moves to the first row, which the builder requires because it rejects a cursor whose
            // position is below zero.
            cursor.moveToNext();
            ret = fromContactCursor(cursor, true);
            // The email comes from ContactAPI rather than the cursor, since CONTACT_PROJECTION has
            // no address column; when several addresses exist, the first one returned is used.
            ArrayList<Email> emails = ContactAPI.instance().getEmailAddresses(context, "" + rawid);
            if (emails != null && !emails.isEmpty()) {
                ret.setEmail(emails.get(0).getAddress());
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Resolves column positions only on the first call; later cursors reuse them, so a cursor with
     * another column order would be read at the wrong positions.
     */
    public static void ensureEmailCurusorIndices(Cursor c) {
        if (__contactEmailCursorIndices == null) {
            __contactEmailCursorIndices = new ContactEmailCursorIndices();
            __contactEmailCursorIndices.rawId = c
                    .getColumnIndex(ContactsContract.Data._ID);
            __contactEmailCursorIndices.contactId = c
                    .getColumnIndex(ContactsContract.Data.CONTACT_ID);
            __contactEmailCursorIndices.displayName = c
                    .getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
            __contactEmailCursorIndices.email = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
            __contactEmailCursorIndices.photoId = c.getColumnIndex(ContactsContract.Data.PHOTO_ID);
        }
    }

    public static void ensureContactCurusorIndices(Cursor c) {
        if (__contactCursorIndices == null) {
            __contactCursorIndices = new CursorIndices();
            __contactCursorIndices.rawId = c
                    .getColumnIndex(ContactsContract.Data._ID);
            __contactCursorIndices.contactId = c
                    .getColumnIndex(ContactsContract.Data.CONTACT_ID);
            __contactCursorIndices.displayName = c
                    .getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
            __contactCursorIndices.photoId = c.getColumnIndex(ContactsContract.Data.PHOTO_ID);
            __contactCursorIndices.mime = c.getColumnIndex(ContactsContract.Data.MIMETYPE);
        }
    }

    /**
     * Shared builder: returns null for a null, closed or not yet positioned cursor, and also when
     * reading any column throws.
     */
    private static SCFriendData fromContactCursor(Cursor cursor, boolean loadPhoneNumbers, CursorIndices indices) {

        if (cursor == null || cursor.isClosed()
                || cursor.getPosition() < 0) {
            return null;
        }

        SCFriendData ret = null;
        try {
            // The contact id, not the row _ID, becomes the friend id; for example, contact 17
            // gives id "17".
            long id = cursor
                    .getLong(indices.contactId);

            ret = new SCFriendData();
            ret.setId("" + id);

            ret.setDisplayName(cursor.getString(indices.displayName));

            // Only the email-cursor indices carry an email column, so the plain contact path
            // leaves the email unset here.
            if (indices instanceof ContactEmailCursorIndices) {
                ensureEmailCurusorIndices(cursor);
                ret.setEmail(cursor.getString(__contactEmailCursorIndices.email));
            }

            ret.setUserType(5);
            // The photo id is stored as text; for example, photo row 42 gives "42".
            ret.setImageLarge("" + cursor.getInt(indices.photoId));

            // Phone numbers need a separate lookup for each contact, so callers that read many
            // rows can pass false to skip it.
            if (loadPhoneNumbers) {
                List<SCPhoneNumber> numbers = getPhoneNumbersFromContactCursor(id);
                if (numbers != null && !numbers.isEmpty()) {
                    ArrayList<SCPhoneData> numberCollection = new ArrayList<SCPhoneData>();
                    for (SCPhoneNumber cur : numbers) {
                        // Each number keeps the friend as its owner and stores its type as the
                        // enum name, for example Mobile.
                        SCPhoneData p = new SCPhoneData(cur.getNumber(), cur
                                .getType().toString(), ret);
                        numberCollection.add(p);
                    }
                    ret.setPhoneNumbers(numberCollection);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;

    }

    public static SCFriendData fromContactCursor(Cursor cursor, boolean loadPhoneNumbers) {
        ensureContactCurusorIndices(cursor);
        return fromContactCursor(cursor, loadPhoneNumbers, __contactCursorIndices);
    }

    public static SCFriendData fromEmailContactCursor(Cursor cursor, boolean loadPhoneNumbers) {
        ensureEmailCurusorIndices(cursor);
        return fromContactCursor(cursor, loadPhoneNumbers, __contactEmailCursorIndices);
    }


    /**
     * Looks up numbers by contact id using the SDK-wide context, not the caller's. Type codes 1, 2
     * and 3 map to Home, Mobile and Work, and any other code stays Other.
     */
    private static List<SCPhoneNumber> getPhoneNumbersFromContactCursor(long id) {
        List<SCPhoneNumber> ret = new ArrayList<SCPhoneNumber>();
        final ArrayList<Phone> numbers = ContactAPI.instance().getPhoneNumbers(C2CallSdk.context(), "" + id);
        for (Phone cur : numbers) {
            SCPhoneNumberType ptype = SCPhoneNumberType.Other;
            switch (cur.getType()) {
                case 1:
                    ptype = SCPhoneNumberType.Home;
                    break;
                case 2:
                    ptype = SCPhoneNumberType.Mobile;
                    break;
                case 3:
                    ptype = SCPhoneNumberType.Work;
                    break;
            }
            ret.add(new SCPhoneNumber(ptype, cur.getNumber()));
        }

        return ret;
    }

    /**
     * Column positions for CONTACT_PROJECTION, shared by every call through the static cache.
     */
    private static class CursorIndices {
        public int rawId;
        public int contactId;
        public int displayName;
        public int mime;
        public int photoId;
    }


    /**
     * Adds the email column position; the builder checks for this subtype to decide whether to
     * read an email.
     */
    private static class ContactEmailCursorIndices extends CursorIndices {
        public int email;
    }
}
