// Stand-in for Google Play services maps: a provider of location fixes for a map's my-location layer.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource
{
    interface OnLocationChangedListener
    {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
