// Stand-in for Google Play services maps: the map behind a MapFragment. It draws nothing; with the
// my-location layer on, it activates its location source (and deactivates it when replaced or
// turned off) and ignores the fixes and camera moves it gets.
package com.google.android.gms.maps;

import android.location.Location;

public final class GoogleMap
{
    private final LocationSource.OnLocationChangedListener _myLocationLayer = new LocationSource.OnLocationChangedListener() {
        public void onLocationChanged(Location location)
        {
        }
    };

    private LocationSource _source;
    private boolean _myLocationEnabled;

    GoogleMap()
    {
    }

    public void setLocationSource(LocationSource source)
    {
        if (_source != null && _myLocationEnabled) {
            _source.deactivate();
        }
        _source = source;
        if (_source != null && _myLocationEnabled) {
            _source.activate(_myLocationLayer);
        }
    }

    public void setMyLocationEnabled(boolean enabled)
    {
        if (enabled == _myLocationEnabled) {
            return;
        }
        _myLocationEnabled = enabled;
        if (_source != null) {
            if (enabled) {
                _source.activate(_myLocationLayer);
            }
            else {
                _source.deactivate();
            }
        }
    }

    public void animateCamera(CameraUpdate update)
    {
    }
}
