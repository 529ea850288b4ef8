/*
 * Event of type ShareLocation that copies parts of a LocationAndPlaces into the base bundle. It
 * keeps the Location under KEY_LOCATION and only the first address under KEY_ADDRESS, so the rest
 * of the source object is not carried. Both getters return platform Location and Address values,
 * read straight from the bundle.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.location.Address;
import android.location.Location;
import android.os.Parcel;

import com.belmevia.sdk.pub.richmessage.places.LocationAndPlaces;

public class SCShareLocationEvent extends SCBaseControllerEvent {

    public final static String KEY_LOCATION = "fc_data_location";
    public final static String KEY_ADDRESS = "fc_data_address";

    // ===========================================================
    // Constants
    // ===========================================================


    public static final Creator<SCShareLocationEvent> CREATOR = new Creator<SCShareLocationEvent>() {

        @Override
        public SCShareLocationEvent createFromParcel(final Parcel in) {
            return new SCShareLocationEvent(in);
        }

        @Override
        public SCShareLocationEvent[] newArray(final int size) {
            return new SCShareLocationEvent[size];
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public SCShareLocationEvent(final Parcel in) {
        super(in);
    }
    
    /**
     * With a null argument both setters skip their write, so both getters return null.
     */
    public SCShareLocationEvent(final LocationAndPlaces location){
        super(SCControllerEventType.ShareLocation);
        setLocation(location);
        setAddress(location);
    }
    
    
    /**
     * Keeps only the first address. With an empty list no address is stored, and getAddress
     * returns null.
     */
    private void setAddress(final LocationAndPlaces location) {
        if(location != null && !location.addresses.isEmpty()) {
            getData().putParcelable(KEY_ADDRESS, location.addresses.get(0));
        }
    }
    
    public void setLocation(LocationAndPlaces location) {
        if(location != null) {
            // Only the location field is copied; the other contents of LocationAndPlaces are not
            // kept in the event.
            getData().putParcelable(KEY_LOCATION, location.location);
        }
    }

    public Location getLocation() {
        return (Location) getData().getParcelable(KEY_LOCATION);
    }
    
    public Address getAddress() {
        // Returns null when no address was stored, for example when the source had an empty
        // address list.
        return (Address) getData().getParcelable(KEY_ADDRESS);
    }

}
