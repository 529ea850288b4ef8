/*
 * Event of type ListModusChanged that carries an SCListModus in the base bundle as a Serializable
 * under KEY_MODUS. The Parcel constructor gives the bundle a class loader before anything reads
 * from it, so the stored value can be resolved after the event crosses a parcel.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

import com.belmevia.sdk.pub.gui.core.common.SCListModus;

public class SCListModusChangedEvent extends SCBaseControllerEvent {

    public final static String KEY_MODUS = "fc_data_modus";
    // ===========================================================
    // Constants
    // ===========================================================


    public static final Creator<SCListModusChangedEvent> CREATOR = new Creator<SCListModusChangedEvent>() {

        @Override
        public SCListModusChangedEvent createFromParcel(final Parcel in) {
            return new SCListModusChangedEvent(in);
        }

        @Override
        public SCListModusChangedEvent[] newArray(final int size) {
            return new SCListModusChangedEvent[size];
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public SCListModusChangedEvent(final Parcel in) {
        super(in);
        // Bundle contents from a parcel are resolved lazily, so the loader has to be set here
        // before getModus reads the value.
        getData().setClassLoader(SCListModus.class.getClassLoader());
    }
    
    public SCListModusChangedEvent(final SCListModus modus){
        super(SCControllerEventType.ListModusChanged);
        // A null modus is stored as null, and getModus then returns null.
        setModus(modus);
    }
    
    public void setModus(final SCListModus place) {
        getData().putSerializable(KEY_MODUS, place);
    }

    public SCListModus getModus() {
        // Returns null when no modus was stored under the key.
        return (SCListModus) getData().getSerializable(KEY_MODUS);
    }

}
