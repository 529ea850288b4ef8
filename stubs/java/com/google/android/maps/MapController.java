// Stand-in for Google Maps v1 (Android add-on): moves and zooms a map; the stand-in map shows no
// tiles, so both are no-ops.
package com.google.android.maps;

public class MapController
{
    public void animateTo(GeoPoint point)
    {
    }

    public int setZoom(int zoomLevel)
    {
        return zoomLevel;
    }
}
