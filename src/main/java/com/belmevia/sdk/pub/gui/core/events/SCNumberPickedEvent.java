/*
 * Event of type NumberPicked that carries one string id in the base bundle. The constructor stores
 * the id, and the accessors read and write it under KEY_ID. Because the id lives in the bundle, it
 * travels through parcelling with no extra code.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

public class SCNumberPickedEvent extends SCBaseControllerEvent {

    /**
     * Has the same string value as SCOpenContactDetailEvent.KEY_CONTACT_ID; both classes read and
     * write their id under that name.
     */
    public final static String KEY_ID = "fc_data_contact_id";

    // ===========================================================
    // Constants
    // ===========================================================


    public static final Creator<SCNumberPickedEvent> CREATOR = new Creator<SCNumberPickedEvent>() {

        @Override
        public SCNumberPickedEvent createFromParcel(final Parcel in) {
            return new SCNumberPickedEvent(in);
        }

        @Override
        public SCNumberPickedEvent[] newArray(final int size) {
            return new SCNumberPickedEvent[size];
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public SCNumberPickedEvent(final Parcel in) {
        super(in);
    }
    
    public SCNumberPickedEvent(final String id){
        super(SCControllerEventType.NumberPicked);
        setId(id);
    }
    
    public void setId(String id) {
        getData().putString(KEY_ID, id);
    }

    public String getId() {
        // Returns null when no id was stored.
        return getData().getString(KEY_ID);
    }

}
