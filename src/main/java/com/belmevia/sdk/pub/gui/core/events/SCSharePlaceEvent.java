/*
 * Event of type SharePlace that carries one SimplePlace in the base bundle as a Parcelable under
 * KEY_PLACE. The Parcel constructor sets the SimplePlace class loader on the bundle so the place
 * can be rebuilt after crossing a parcel. Despite their names, setLocation and getLocation store
 * and read that place.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

import com.belmevia.sdk.pub.richmessage.places.SimplePlace;

public class SCSharePlaceEvent extends SCBaseControllerEvent {

    public final static String KEY_PLACE = "fc_data_place";

    // ===========================================================
    // Constants
    // ===========================================================


    public static final Creator<SCSharePlaceEvent> CREATOR = new Creator<SCSharePlaceEvent>() {

        @Override
        public SCSharePlaceEvent createFromParcel(final Parcel in) {
            return new SCSharePlaceEvent(in);
        }

        @Override
        public SCSharePlaceEvent[] newArray(final int size) {
            return new SCSharePlaceEvent[size];
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public SCSharePlaceEvent(final Parcel in) {
        super(in);
        // A custom Parcelable inside a bundle needs its own class loader to be unparcelled, so it
        // is set before getLocation reads.
        getData().setClassLoader(SimplePlace.class.getClassLoader());
    }
    
    public SCSharePlaceEvent(final SimplePlace place){
        super(SCControllerEventType.SharePlace);
        setLocation(place);
    }
    
    
    public void setLocation(final SimplePlace place) {
        // Writes under KEY_PLACE; a null place gives a null entry.
        getData().putParcelable(KEY_PLACE, place);
    }

    public SimplePlace getLocation() {
        // Returns null when no place was stored.
        return (SimplePlace) getData().getParcelable(KEY_PLACE);
    }

}
