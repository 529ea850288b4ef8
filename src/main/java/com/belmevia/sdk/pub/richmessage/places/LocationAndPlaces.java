package com.belmevia.sdk.pub.richmessage.places;

import android.location.Address;
import android.location.Location;

import com.belmevia.sdk.pub.richmessage.places.json.search.GooglePlacesResponse;

import java.util.List;

/**
 * A resolved location with its addresses and the places found around it.
 */
public class LocationAndPlaces {
	public Location location;
	public List<Address> addresses;
	public GooglePlacesResponse places;
}
