// Stand-in for Google Play services maps: a camera move for a map (here only a target position).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
    final LatLng target;

    CameraUpdate(LatLng target)
    {
        this.target = target;
    }
}
