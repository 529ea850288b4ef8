/*
 * Data-free event of type EditModusChanged. It only signals the change through its type, and
 * CREATOR restores it through the base Parcel constructor.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

public class SCEditModusChangedEvent extends SCBaseControllerEvent {

    public static final Creator<SCEditModusChangedEvent> CREATOR = new Creator<SCEditModusChangedEvent>() {

        @Override
        public SCEditModusChangedEvent createFromParcel(final Parcel in) {
            return new SCEditModusChangedEvent(in);
        }

        @Override
        public SCEditModusChangedEvent[] newArray(final int size) {
            return new SCEditModusChangedEvent[size];
        }

    };

    public SCEditModusChangedEvent(final Parcel in) {
        super(in);
    }

    /**
     * Stores nothing in the bundle, so listeners can rely only on the event type.
     */
    public SCEditModusChangedEvent(){
        super(SCControllerEventType.EditModusChanged);
    }

}
