/*
 * Event of type InputValidityChanged that carries one boolean in the base bundle. The constructor
 * stores the flag, and the getter and setter read and write it under KEY_IS_VALID. Because the
 * flag lives in the bundle, it survives parcelling with no extra code.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

public class SCInputValidityChangedEvent extends SCBaseControllerEvent {

    /**
     * Bundle key for the validity flag; reading and writing must both use this key.
     */
    public final static String KEY_IS_VALID = "fc_data_is_valid";
    // ===========================================================
    // Constants
    // ===========================================================


    public static final Creator<SCInputValidityChangedEvent> CREATOR = new Creator<SCInputValidityChangedEvent>() {

        @Override
        public SCInputValidityChangedEvent createFromParcel(final Parcel in) {
            return new SCInputValidityChangedEvent(in);
        }

        @Override
        public SCInputValidityChangedEvent[] newArray(final int size) {
            return new SCInputValidityChangedEvent[size];
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public SCInputValidityChangedEvent(final Parcel in) {
        super(in);
    }
    
    /**
     * Stores the flag immediately, so a new event always holds an explicit value.
     */
    public SCInputValidityChangedEvent(final boolean isValid){
        super(SCControllerEventType.InputValidityChanged);
        setValid(isValid);
    }
    
    public void setValid(boolean isValid) {
        getData().putBoolean(KEY_IS_VALID, isValid);
    }

    public boolean isValid() {
        // Bundle.getBoolean returns false when the key is absent, so an event without a stored
        // flag reads as invalid.
        return getData().getBoolean(KEY_IS_VALID);
    }

}
