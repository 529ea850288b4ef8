package com.belmevia.sdk.pub.common;

/**
 * A position as the text of its coordinates, as carried in location rich messages.
 * toString() gives "latitude,longitude".
 */
public class SCStringLocation {

	public final String latitude;
	public final String longitude;

	public SCStringLocation(String latitude, String longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public SCStringLocation(double latitude, double longitude) {
		this(String.valueOf(latitude), String.valueOf(longitude));
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
