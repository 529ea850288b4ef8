/*
 * Drives a screen that finds the device's location, looks up a street address and nearby places,
 * and finishes by firing a share event for either the whole location or one tapped place. On
 * create, the map's my-location overlay is enabled and a one-second timer polls its last fix. The
 * first fix that differs from the current location is posted to the UI thread into
 * onLocationChanged, which geocodes it and starts ResolvePlacesTask. That task fetches places off
 * the UI thread, and onPlacesResolved hands the result to setData, which fills the address text
 * and the places list. The send button and list clicks read the shared _data field, so both report
 * an error until a lookup has succeeded.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.LocationExtra;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCShareLocationEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSharePlaceEvent;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;
import com.belmevia.sdk.pub.richmessage.places.LocationAndPlaces;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.richmessage.places.json.search.GooglePlacesResponse;
import com.belmevia.sdk.pub.richmessage.places.json.search.Results;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class SCShareLocationController
        extends
        SCBaseController<IShareLocationViewHolder>
        implements IShareLocationController, LocationListener {
    /**
     * Latest location, addresses and places bundle; null until the first successful lookup, and
     * read by both click handlers.
     */
    private LocationAndPlaces _data;
    /**
     * Polls the overlay for a new fix; cancelled by its own task on the first changed fix, or in
     * onDestroy.
     */
    private Timer _locationUpdateTimer = null;
    /**
     * Last fix passed to onLocationChanged, compared against each polled fix so an unchanged fix
     * is not processed again.
     */
    private Location _currentLocation = null;
    /**
     * Obtained in onCreate and set to null in onDestroy; onPlacesResolved checks it for null
     * before asking about the GPS provider.
     */
    private LocationManager _locationManager = null;
    /**
     * Two minutes in milliseconds, compared with the age of the resolved fix in onPlacesResolved.
     */
    private final int _maxGpsAgeBeforeRefresh = 120000;
    /**
     * Rows backing the places list adapter, one map per place with the keys Title and Summary.
     */
    private List<Map<String, Object>> _placesData = null;

    public SCShareLocationController(View view, SCViewDescription viewDescription,
            IControllerRequestListener requestListener) {
        super(view, viewDescription, requestListener);
    }

    /**
     * Builds a controller that has no request listener.
     */
    public SCShareLocationController(View view, SCViewDescription viewDescription) {
        this(view, viewDescription, null);
    }

    /**
     * Runs the base setup first, then gets the location service and starts tracking the location
     * on the map.
     */
    @Override
    public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
        super.onCreate(context, resultDispatcher);
        _locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        initMyLocation();
    }

    /**
     * Synchronized with onPlacesResolved, so a late places result cannot run in the middle of
     * teardown. Clearing the manager, cancelling the timer and disabling the overlay stop further
     * fix handling before the base teardown runs.
     */
    @Override
    public synchronized void onDestroy() {
        _locationManager = null;
        if (_locationUpdateTimer != null) {
            _locationUpdateTimer.cancel();
        }
        MyLocationOverlay locationOverlay = getViewHolder() != null ? getViewHolder().getLocationOverlay() : null;
        if (locationOverlay != null) {
            locationOverlay.disableMyLocation();
        }
        super.onDestroy();
    }

    /**
     * Handles a new fix; the polling timer calls it through mapView.post, so it runs on the UI
     * thread and the geocoder call blocks that thread. A geocoder failure leaves an empty address
     * list that is still passed on, while a null result stops here, so no places are fetched. Any
     * exception, including a missing view holder, is caught and printed.
     */
    @Override
    public void onLocationChanged(Location l) {
        Ln.d("fc_tmp", "DefaultshareLocationMediator - onLocationChanged() - %s", l);
        try {
            // Stored before the coordinate check, so even a fix that is skipped below counts as
            // current for the timer.
            _currentLocation = l;
            Geocoder geocoder = new Geocoder(getContext());
            // A fix is skipped when either coordinate is exactly zero. For example, latitude 48.1
            // with longitude 0 is skipped.
            if (l.getLatitude() != 0 && l.getLongitude() != 0) {
                double lat = l.getLatitude();
                double lng = l.getLongitude();
                // Blocking lookup that asks for at most one address. When it fails (no network),
                // the location and the places still load, without an address.
                List<Address> addresses = new ArrayList<Address>();
                try {
                    addresses = geocoder.getFromLocation(lat, lng, 1);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses == null) {
                    Ln.d("fc_tmp", "DefaultshareLocationMediator - *** onLocationChanged() - addresses is null!");
                }
                else {
                    Ln.d("fc_tmp", "DefaultshareLocationMediator - Location(2): %f,%f - %s ",
                            lat, lng, addresses);
                    // The map is recentred only when the overlay already has its own fix.
                    MyLocationOverlay locationOverlay = getViewHolder().getLocationOverlay();
                    MapView mapView = getViewHolder().getItemMap();
                    if (locationOverlay != null && mapView != null
                            && locationOverlay.getMyLocation() != null) {
                        mapView.getController().animateTo(locationOverlay.getMyLocation());
                    }
                    // The places lookup runs in the background, and its result reaches
                    // onPlacesResolved on the UI thread.
                    new ResolvePlacesTask(addresses).execute(l);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public LocationAndPlaces getData() {
        return _data;
    }

    /**
     * A null value clears the stored data but leaves the address text and the list as they were.
     */
    @Override
    public void setData(LocationAndPlaces data) {
        _data = data;
        if (data != null) {
            onUpdatAddress();
            onUpdatePlacesList();
        }
    }

    /**
     * Shares the whole location. With no data there is nothing to send, so an error toast is shown
     * and the screen closes.
     */
    @Override
    public void onButtonSendClick(View v) {
        if (_data == null) {
            Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error),
                    Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            generateResultAndFinish(_data.location);
        }
    }

    @Override
    public void onListPlacesItemClick(AdapterView<?> parent, View view, int pos, long id) {
        try {
            // Rows map one to one to results, because the list is built from the same results in
            // order. The size test keeps pos in range: with 3 results, pos 0 to 2 are accepted and
            // pos 3 gets the error toast.
            if (_data != null && _data.places != null
                    && _data.places.getResults().size() >= pos + 1) {
                Results place = _data.places.getResults().get(pos);
                generateResultAndFinish(place);
            }
            else {
                Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error),
                        Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches nearby places for one location off the UI thread, then bundles them with that
     * location and with the geocoder addresses captured when the task was built.
     */
    private class ResolvePlacesTask extends AsyncTask<Location, Void, LocationAndPlaces> {
        private final List<Address> _addresses;

        public ResolvePlacesTask(List<Address> addresses) {
            _addresses = addresses;
        }

        @Override
        protected LocationAndPlaces doInBackground(Location... params) {
            Ln.d("fc_tmp", "DefaultshareLocationMediator - ResolvePlacesTask.doInBackground()");
            // Without a location there is no result, so onPostExecute receives null.
            if (params == null || params.length == 0) {
                Ln.d("fc_tmp", "DefaultshareLocationMediator - ResolvePlacesTask.doInBackground() - invalid args",
                        (Object) params);
                return null;
            }
            LocationAndPlaces ret = null;
            Location location = params[0];
            try {
                Ln.d("fc_tmp", "DefaultshareLocationMediator - ResolvePlacesTask.doInBackground() - get places...");
                // If this lookup throws, ret stays null and onPlacesResolved sets no data.
                GooglePlacesResponse places = GooglePlaces.getPlaces(location.getLatitude(),
                        location.getLongitude(), 500);
                Ln.d("fc_tmp", "DefaultshareLocationMediator - ResolvePlacesTask.doInBackground() - get places... - done");
                ret = new LocationAndPlaces();
                ret.location = location;
                ret.places = places;
                ret.addresses = _addresses;
            }
            catch (Exception e) {
                e.printStackTrace();
                // On failure the screen is finished and null is returned.
                finish();

            }
            return ret;
        }

        /**
         * Runs on the UI thread after the lookup, with null when the lookup failed or had no
         * location.
         */
        @Override
        protected void onPostExecute(LocationAndPlaces result) {
            onPlacesResolved(result);
        }
    };

    @Override
    protected IShareLocationViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
        return new SCShareLocationViewHolder(v, vd);
    }

    /**
     * Wires the send button and the places list to their click handlers.
     */
    @Override
    protected void onBindViewHolder(IShareLocationViewHolder vh) {
        onBindButtonSend(vh);
        onBindListPlaces(vh);
    }

    private void onBindButtonSend(IShareLocationViewHolder vh) {
        bindClickListener(vh.getItemButtonSend(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonSendClick(v);
            }
        });
    }

    /**
     * Row clicks are forwarded, with their position, to onListPlacesItemClick.
     */
    private void onBindListPlaces(IShareLocationViewHolder vh) {
        Ln.d("fc_tmp", "DefaultshareLocationMediator.onBindListPlaces() - %s",
                vh.getItemListPlaces());
        bindItemClickListener(vh.getItemListPlaces(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                onListPlacesItemClick(parent, view, pos, id);
            }
        });
    }

    /**
     * Runs only when both the map and the overlay exist; otherwise no polling starts and this
     * method never triggers onLocationChanged.
     */
    private void initMyLocation() {
        final MapView mapView = getViewHolder().getItemMap();
        final MyLocationOverlay locationOverlay = getViewHolder().getLocationOverlay();
        if (mapView != null && locationOverlay != null) {
            locationOverlay.enableMyLocation();
            // On the overlay's first fix, sets the map zoom to level 17 and centres the map on
            // that fix.
            locationOverlay.runOnFirstFix(new Runnable() {
                @Override
                public void run() {
                    Ln.d("fc_tmp",
                            "DefaultshareLocationMediator - initMyLocation. runOnFirstFix()");
                    mapView.getController().setZoom(17);
                    mapView.getController().animateTo(locationOverlay.getMyLocation());
                }
            });
            mapView.getOverlays().add(locationOverlay);
            // Reuses the existing timer if one is already set.
            if (_locationUpdateTimer == null) {
                _locationUpdateTimer = new Timer();
            }
            // Poll the overlay's last fix every second until it differs from the current location
            _locationUpdateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread, first at once and then every 1000 ms.
                    Location newLocation = locationOverlay.getLastFix();
                    Ln.d("fc_tmp",
                            "DefaultshareLocationMediator - locationUpdateTimer() - %s / %s",
                            newLocation, _currentLocation);
                    // An unchanged fix is skipped, and the first changed fix ends polling, so each
                    // timer triggers onLocationChanged at most once.
                    if (LocationExtra.equals(newLocation, _currentLocation)) {
                        Ln.d("fc_tmp",
                                "DefaultshareLocationMediator - locationUpdateTimer() - loclations are equal -> do nothing:  %s / %s",
                                newLocation, _currentLocation);
                    }
                    else {
                        final Location fix = newLocation;
                        // Posted to the map view so that geocoding and the view updates run on the
                        // UI thread, not on the timer thread.
                        mapView.post(new Runnable() {
                            @Override
                            public void run() {
                                onLocationChanged(fix);
                            }
                        });
                        // Stops polling after the first changed fix, so this timer does not track
                        // later movement.
                        _locationUpdateTimer.cancel();
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Returns early when the view holder is gone, so no view is touched after teardown.
     */
    private synchronized void onPlacesResolved(LocationAndPlaces result) {
        Ln.d("fc_tmp", "onPlacesResolved() - %s", result);
        if (getViewHolder() == null) {
            return;
        }
        // A null result keeps the earlier data and views.
        if (result != null) {
            setData(result);
        }
        Location l = result != null ? result.location : null;

        if (l != null) {
            if (_locationManager != null
                    && _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !l.getProvider().equals(LocationManager.GPS_PROVIDER)
                    ||
                    System.currentTimeMillis() - l.getTime() < _maxGpsAgeBeforeRefresh) {
            }
            // The address text is shown only when the result carries a location.
            setVisibility(getViewHolder().getItemTextAddress(), true);
        }
    }

    /**
     * Builds one row per place, with the place name under Title and its vicinity under Summary.
     * Returns null when there are no places or no results list, and the caller then keeps the
     * current list.
     */
    private List<Map<String, Object>> generateListData() {
        List<Map<String, Object>> ret = null;
        if (_data.places != null && _data.places.getResults() != null) {
            ret = new ArrayList<Map<String, Object>>();
            for (Results cur : _data.places.getResults()) {
                Map<String, Object> curEntry = new TreeMap<String, Object>();
                curEntry.put("Title", cur.getName());
                curEntry.put("Summary", cur.getVicinity());
                ret.add(curEntry);
            }
        }
        return ret;
    }

    /**
     * The list is rebuilt only when addresses are present. When generateListData returns null, the
     * previous adapter stays.
     */
    private void onUpdatePlacesList() {
        if (_data.addresses != null) {
            _placesData = generateListData();
            if (_placesData == null) {
                return;
            }
            Ln.d("fc_tmp", " - - - updateList() - %d", _placesData.size());
            // Binds the Title and Summary keys to the matching views of the two-line row layout.
            SimpleAdapter adapter = new SimpleAdapter(
                    getContext(),
                    _placesData,
                    R.layout.sc_std_two_line_list_row,
                    new String[] {
                            "Title", "Summary"
                    },
                    new int[] {
                            R.id.Title, R.id.Summary, R.id.Image
                    });
            setAdapter(getViewHolder().getItemListPlaces(), adapter);
        }
    }

    /**
     * Shows the first address with its parts joined by ", " through LocationExtra. When there is
     * no address, the text view is left unchanged.
     */
    private void onUpdatAddress() {
        Address address = extractAddress();
        if (address != null) {
            String addressString = LocationExtra.toString(address, ", ");
            setText(getViewHolder().getItemTextAddress(), addressString);
            Ln.d("fc_tmp", "DefaultShareLocationMediator.synchronizeView() - Address: %s",
                    addressString);
        }
    }

    /**
     * Returns the first geocoder address, or null when there is no data or the address list is
     * empty.
     */
    private Address extractAddress() {
        return _data != null && _data.addresses.size() != 0 ? _data.addresses.get(0) : null;
    }

    /**
     * Shares a single place by converting it to SimplePlace, firing SCSharePlaceEvent and
     * finishing. A null place or a failed conversion shows an error toast and finishes instead.
     */
    private void generateResultAndFinish(com.belmevia.sdk.pub.richmessage.places.json.search.Results googlePlace) {
        Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - GooglePlace: %s",
                googlePlace);
        if (googlePlace == null) {
            Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error),
                    Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            SimplePlace simplePlace = SimplePlace.create(googlePlace);
            if (simplePlace == null) {
                Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error),
                        Toast.LENGTH_LONG).show();
                finish();
            }
            else {
                Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - SimplePlace: %s",
                        simplePlace.name);
                // This instance feeds only the log line below; a second event with the same place
                // is the one that is fired.
                SCSharePlaceEvent event = new SCSharePlaceEvent(simplePlace);
                Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - SimplePlace (Test): %s",
                        event.getLocation().name);
                fireEvent(new SCSharePlaceEvent(simplePlace));
                finish();
            }
        }
    }

    /**
     * The location only decides between success and error; the fired event carries all of _data,
     * including addresses and places.
     */
    private void generateResultAndFinish(Location location) {
        Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - Location: %s",
                location);
        if (location == null) {
            Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error),
                    Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            fireEvent(new SCShareLocationEvent(_data));
            finish();
        }
    }



}
