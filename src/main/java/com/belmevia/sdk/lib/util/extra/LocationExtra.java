/*
 * Helpers around device location: reverse geocoding a fix into at most one address, comparing
 * fixes by coordinates, flattening an address into text, and turning a rich-media location key
 * into a maps query URL. Only getLocationUrl reaches beyond the platform, through the places
 * lookup for reference-style keys.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;

import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

public class LocationExtra {
    public static List<Address> getAddresses(Context context, Location location){
        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses = null;
        try {
            double lat = location.getLatitude();
            double lng = location.getLongitude();

            // Asks for a single result. Any failure, including the get(0) below on an empty list,
            // lands in the catch and yields null.
            addresses = geocoder.getFromLocation(lat, lng, 1);

            if (addresses == null) {
                Ln.d("fc_places", "*** onLocationChanged() - addresses is null!");
            } else {
                Ln.d("fc_places", "Location(2): %f,%f - %s ", lat, lng,
                        addresses.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            addresses = null;
        }

        return addresses;
    }

    public static boolean equals(Location locA, Location locB){
        // Two nulls count as equal and exactly one null as unequal, so the later dereferences only
        // see two non-null fixes.
        if(locA == null && locB == null){
            return true;
        }

        if((locA == null) != (locB == null)){
            return false;
        }

        // Exact double comparison; only latitude and longitude matter, not time, accuracy or
        // altitude.
        if(locA.getLatitude() != locB.getLatitude()){
            return false;
        }

        if(locA.getLongitude() != locB.getLongitude()){
            return false;
        }


        return true;
    }

    public static String toString(Address a){
        return toString(a, "\n");
    }

    public static String toString(Address a, String newLine){
        if (a == null)
            return null;
        StringBuilder sb = new StringBuilder();
        // The bound is inclusive. A max index of -1, meaning no lines, skips the loop and returns
        // an empty string.
        for(int i=0; i<=a.getMaxAddressLineIndex(); i++){
            final String l = a.getAddressLine(i);
            sb.append(l);
            if(i < a.getMaxAddressLineIndex())
                sb.append(newLine);
        }
        return sb.toString().trim();
    }

    public static  String getLocationUrl(String richMediaKey){
        StringTokenizer t = new StringTokenizer(richMediaKey, "://", false);
        t.nextToken();
        String s = t.nextToken();

        StringTokenizer t2 = new StringTokenizer(s, "@", false);
        String pos = t2.nextToken();
        String addr = t2.nextToken();
        pos = pos.replace("x", ",");

        if(addr.contains("addr=")){
            addr = addr.substring(addr.indexOf("addr=") + 5, addr.length());
            StringTokenizer t3 = new StringTokenizer(addr, "&");
            addr = t3.nextToken();
        }
        if(addr.contains("ref=")){
            addr = addr.substring(addr.indexOf("ref=") + 4, addr.length());
            StringTokenizer t3 = new StringTokenizer(addr, "&");
            addr = t3.nextToken();
            try {
                // On an IOException addr stays the raw reference; either way only its first
                // ';'-separated part is kept.
                addr = GooglePlaces.getAddressByReference(addr);
            } catch (IOException e) {
                // lookup failed, keep the reference itself
            }

            StringTokenizer ts = new StringTokenizer(addr, ";");
            addr = ts.nextToken();

        }

        StringBuilder sb = new StringBuilder();
        // The address, when present, is appended in parentheses after the comma-separated
        // coordinates.
        sb.append("http://maps.google.de/maps?q=")
                .append(pos)
                .append((addr!=null?"(" + addr + ")": ""));
        return sb.toString();
    }

}
