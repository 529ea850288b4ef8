// Stand-in for Google Maps v1 (Android add-on): the "my location" overlay. It never gets a location
// fix, so getMyLocation()/getLastFix() stay null and runOnFirstFix() never runs its task.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;

public class MyLocationOverlay extends Overlay
{
    public MyLocationOverlay(Context context, MapView mapView)
    {
    }

    public boolean enableMyLocation()
    {
        return false;
    }

    public void disableMyLocation()
    {
    }

    public GeoPoint getMyLocation()
    {
        return null;
    }

    public Location getLastFix()
    {
        return null;
    }

    public boolean runOnFirstFix(Runnable task)
    {
        return false;
    }
}
