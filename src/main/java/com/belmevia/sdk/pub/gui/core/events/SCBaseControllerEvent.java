/*
 * Base for parcelable events that controllers emit. Each event carries a type and a Bundle of
 * extra values, which subclasses read and write under their own keys. writeToParcel writes the
 * type as a Serializable and then the bundle. The Parcel constructor reads them back in that
 * order, and each subclass reaches it through its CREATOR.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class SCBaseControllerEvent implements Parcelable {

    // ===========================================================
    // Constants
    // ===========================================================
    public static final String KEY_MEDITOR_EVENT = "fc_extra_data_controller_event";
    
    // ===========================================================
    // Member
    // ===========================================================
    private Bundle _data;
    private final SCControllerEventType _type;

    // ===========================================================
    // Constructors
    // ===========================================================
    public SCBaseControllerEvent(final Parcel in) {
        super();
        this._data = new Bundle();
        // The read order must match writeToParcel, which writes the type before the bundle;
        // swapping either side breaks restoring.
        this._type = (SCControllerEventType) in.readSerializable();
        this._data = in.readBundle();
    }
    
    public SCBaseControllerEvent(final SCControllerEventType type) {
        super();
        this._data = new Bundle();
        this._type = type;
    }

    /**
     * Returns the event's own bundle, so values a caller puts into it become part of the event and
     * are written to the parcel.
     */
    public Bundle getData() {
        return _data;
    }

    public SCControllerEventType getEventType() {
        return _type;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeSerializable(_type);
        dest.writeBundle(_data);
    }


}
