/*
 * Event of type OpenContactDetail that carries a contact id string and an int contact type in the
 * base bundle. The constructor stores both values, and each has its own setter and getter under
 * its own key. Both values travel through parcelling along with the bundle.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

public class SCOpenContactDetailEvent extends SCBaseControllerEvent {

    public final static String KEY_CONTACT_ID   = "fc_data_contact_id";
    public final static String KEY_CONTACT_TYPE = "fc_data_contact_type";
    // ===========================================================
    // Constants
    // ===========================================================


    public static final Creator<SCOpenContactDetailEvent> CREATOR = new Creator<SCOpenContactDetailEvent>() {

        @Override
        public SCOpenContactDetailEvent createFromParcel(final Parcel in) {
            return new SCOpenContactDetailEvent(in);
        }

        @Override
        public SCOpenContactDetailEvent[] newArray(final int size) {
            return new SCOpenContactDetailEvent[size];
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public SCOpenContactDetailEvent(final Parcel in) {
        super(in);
    }
    
    /**
     * Sets both keys, so an event built here always has a type entry as well as an id entry.
     */
    public SCOpenContactDetailEvent(final String id, final int contactType){
        super(SCControllerEventType.OpenContactDetail);
        setContactId(id);
        setContactType(contactType);
    }
    
    public void setContactId(String id) {
        getData().putString(KEY_CONTACT_ID, id);
    }

    /**
     * Reads the same key that setContactId writes, and returns null if none was stored.
     */
    public String getId() {
        return getData().getString(KEY_CONTACT_ID);
    }

    public void setContactType(int value) {
        getData().putInt(KEY_CONTACT_TYPE, value);
    }

    public int getContactType() {
        // Bundle.getInt returns 0 when the key is absent, so an event restored without a type
        // reads as type 0.
        return getData().getInt(KEY_CONTACT_TYPE);
    }


}
