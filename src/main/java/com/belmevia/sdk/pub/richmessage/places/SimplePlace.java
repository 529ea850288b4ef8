/*
 * Flat, parcelable copy of one place search result, so it can be passed between Android components
 * in a Parcel. create copies the fields of a Results object and pulls the coordinates out of its
 * nested geometry. writeToParcel and the private Parcel constructor must write and read the fields
 * in exactly the same order.
 */
package com.belmevia.sdk.pub.richmessage.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.richmessage.places.json.search.Results;

import java.util.List;

public class SimplePlace implements Parcelable {
	
	/**
	 * Parcelable needs this creator to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<SimplePlace> CREATOR = new Parcelable.Creator<SimplePlace>() {
		@Override
		public SimplePlace createFromParcel(Parcel in) {
			return new SimplePlace(in);
		}
		
		@Override
		public SimplePlace[] newArray(int size) {
			return new SimplePlace[size];
		}
	};
	
	
	
	public String icon;
	public String id;
	public String name;
	public String reference;
	public List<String> types;
	public String vicinity;
	
	public double latitude;
	public double longitude;
	
	public SimplePlace() {
		
	}
	
	/**
	 * A null result gives null, and any exception thrown by the getters is logged and also gives
	 * null.
	 */
	public static SimplePlace create(Results r) {
		if(r == null)
			return null;
		
		try {
			SimplePlace place = new SimplePlace();
			place.icon = r.getIcon();
			place.id = r.getId();
			place.name = r.getName();
			place.reference = r.getReference();
			place.types = r.getTypes();
			place.vicinity = r.getVicinity();
			// If the geometry, the location or a single coordinate is missing, that coordinate
			// stays 0.0.
			if(r.getGeometry() != null && r.getGeometry().getLocation() != null) {
				Number nLat = r.getGeometry().getLocation().getLat();
				Number nLng = r.getGeometry().getLocation().getLng();
				if(nLat != null)
					place.latitude = nLat.doubleValue();
				if(nLng != null)
					place.longitude = nLng.doubleValue();
			}
			
			return place;
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	private SimplePlace(Parcel p) {
		icon = p.readString();
		id = p.readString();
		name = p.readString();
		reference = p.readString();
		// createStringArrayList pairs with writeStringList, so a null types list comes back as
		// null.
		types = p.createStringArrayList();
		vicinity = p.readString();
		latitude = p.readDouble();
		longitude = p.readDouble();

	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(icon);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(reference);
		dest.writeStringList(types);
		dest.writeString(vicinity);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}
}
