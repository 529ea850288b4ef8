// Stand-in for Google Play services maps: builds camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory
{
    private CameraUpdateFactory()
    {
    }

    public static CameraUpdate newLatLng(LatLng target)
    {
        return new CameraUpdate(target);
    }
}
