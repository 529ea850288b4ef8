/*
 * Data-free event of type Finish, carrying nothing beyond its type. CREATOR rebuilds it through
 * the base Parcel constructor.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

public class SCFinishEvent extends SCBaseControllerEvent {

    public static final Creator<SCFinishEvent> CREATOR = new Creator<SCFinishEvent>() {

        @Override
        public SCFinishEvent createFromParcel(final Parcel in) {
            return new SCFinishEvent(in);
        }

        @Override
        public SCFinishEvent[] newArray(final int size) {
            return new SCFinishEvent[size];
        }

    };

    public SCFinishEvent(final Parcel in) {
        super(in);
    }

    public SCFinishEvent(){
        super(SCControllerEventType.Finish);
    }

}
