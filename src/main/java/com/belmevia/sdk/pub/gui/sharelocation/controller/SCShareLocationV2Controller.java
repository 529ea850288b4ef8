/*
 * Drives a share-location screen. It listens to the network and GPS providers and keeps the
 * highest-priority fix, pushing it to the map's my-location layer and moving the camera. Each
 * accepted fix starts a background task that geocodes an address and fetches nearby places, and
 * the result returns on the UI thread to fill the address text and the places list. The user then
 * sends either the whole resolved data or one chosen place as an event, and the screen finishes.
 * The state shared by these steps is _data, _locationFound and _currentLocationPrio.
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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.LocationExtra;
import com.belmevia.sdk.lib.util.extra.ToastExtra;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

public class SCShareLocationV2Controller 
	extends SCBaseController<IShareLocationViewHolder>
	implements IShareLocationController, LocationSource {

	/**
	 * Priorities are compared in onLocationChanged, and a higher value wins. A GPS fix (2)
	 * replaces a network fix (1), but a network fix never replaces a GPS fix, and the one-argument
	 * onLocationChanged uses 10.
	 */
	private static final int __prioNetwork = 1;
	private static final int __prioGps = 2;
	
	private Timer _locationUpdateTimer = null;
	private Location _currentLocation = null;
	private LocationManager _locationManager = null;
	private LocationAndPlaces _data;
	private List<Map<String, Object>> _placesData = null;
	/**
	 * 120 * 1000 ms is two minutes. onPlacesResolved compares a resolved fix's age against it.
	 */
	private final int _maxGpsAgeBeforeRefresh = 120 * 1000;

	private GoogleMap _map;

	private OnLocationChangedListener _mapListener;

	/**
	 * Set on the first accepted fix and never cleared in this class. It also gates the send
	 * button.
	 */
	private boolean _locationFound = false;
	/**
	 * -1 before any fix. Only consulted once _locationFound is true.
	 */
	private int _currentLocationPrio = -1;
	/**
	 * Each listener forwards its provider's fixes tagged with its own fixed priority.
	 */
	private PrioLocationListener _gpsListener = new PrioLocationListener(__prioGps);
	private PrioLocationListener _networkListener = new PrioLocationListener(__prioNetwork);
	
	public SCShareLocationV2Controller(
			View view, 
			SCViewDescription viewDescription,
			IControllerRequestListener requestListener) {
		super(view, viewDescription, requestListener);
	}

	public SCShareLocationV2Controller(
			View view, 
			SCViewDescription viewDescription) {
		this(view, viewDescription, null);
	}

	
	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
		Ln.d("fc_tmp", "SCShareLocationV2Controller.onCreate()");
		super.onCreate(context, resultDispatcher);
		// Runs after super.onCreate so that getContext() already returns the activity.
		onInitLocationManager();
	}

	/**
	 * If both providers are off, a toast is shown and the method returns before setUpMapIfNeeded.
	 * The map then stays unset and this controller is never its location source. A null manager
	 * skips the providers but still sets up the map.
	 */
	protected void onInitLocationManager() {
		_locationManager = (LocationManager) 
				getContext().getSystemService(Context.LOCATION_SERVICE);
		
		if(_locationManager != null){
			final boolean gpsIsEnabled = 
					_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			final boolean networkIsEnabled = 
					_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			Ln.d("fc_tmp", "SCShareLocationV2Controller.onInitLocationManager() - gps: %b, network: %b",
					gpsIsEnabled, networkIsEnabled);
			
			if(!gpsIsEnabled && !networkIsEnabled){
				ToastExtra.showToast(getContext(), R.string.sc_share_location_gps_not_available, Toast.LENGTH_SHORT, Gravity.CENTER);
				return;
			}
			else{
				if(networkIsEnabled){
					// Asks for updates at most every 5000 ms and 10 m of movement. GPS below uses
					// the same values.
					_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, _networkListener );
				}
				if(gpsIsEnabled){
					_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, _gpsListener );
				}
				
				
			}
			
			
		}
		setUpMapIfNeeded();
	}	
	
	@Override
	public synchronized void onDestroy() {
		Ln.d("fc_tmp", "SCShareLocationV2Controller.onDestroy()");
		if(_locationManager != null){
			_locationManager.removeUpdates(_gpsListener);
			_locationManager.removeUpdates(_networkListener);
			// onPlacesResolved null-checks the manager, which makes the nulled field safe to read
			// after teardown.
			_locationManager = null;
		}
		if(_map != null){
			_map.setLocationSource(null);
		}
		super.onDestroy();
	}
	
	/**
	 * Status and provider-enable callbacks are left empty, so only the fixes themselves reach the
	 * controller.
	 */
	private class PrioLocationListener implements LocationListener{

		private int _prio;
		
		public PrioLocationListener(int prio){
			_prio = prio;
		}
		
		public int getPrio(){
			return _prio;
		}
		
		@Override
		public void onLocationChanged(Location location) {
			SCShareLocationV2Controller.this.onLocationChanged(location, _prio);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
	}
	
	/**
	 * Geocoding and the places lookup both do network I/O, so they run off the UI thread. The task
	 * yields null when no location is passed, when the geocoder returns null, or when the places
	 * lookup throws.
	 */
	private class ResolvePlacesTask extends AsyncTask<Location, Void, LocationAndPlaces>{
		private final List<Address> _addresses;
		
		public ResolvePlacesTask(List<Address> addresses){
			_addresses = addresses;
		}
		
		@Override
		protected LocationAndPlaces doInBackground( Location... params) {
			Ln.d("fc_tmp", "SCShareLocationV2Controller - ResolvePlacesTask.doInBackground()");
			LocationAndPlaces ret = null;
			if(params == null || params.length == 0){
				Ln.d("fc_tmp", "SCShareLocationV2Controller - ResolvePlacesTask.doInBackground() - invalid args", 
						new Object[]{params});
			}
			else{
				final Location location = params[0];
				// Addresses passed to the constructor skip geocoding. updateAdresses always passes
				// null, so the geocoder is always used on that path.
				List<Address> addresses = _addresses;
				if(addresses == null){
					try{
						addresses = new Geocoder(getContext()).getFromLocation(
								location.getLatitude(), location.getLongitude(), 1);
					}
					catch(Exception e){
						// No network: the location and the places still load, without an address.
						e.printStackTrace();
						addresses = new ArrayList<Address>();
					}
					// A null list from the geocoder yields a null result, and onPlacesResolved
					// ignores a null result.
					if(addresses == null){
						Ln.d("fc_tmp", "SCShareLocationV2Controller - *** onLocationChanged() - addresses is null!");
						return null;
					}
				}
				try{
					Ln.d("fc_tmp", "SCShareLocationV2Controller - ResolvePlacesTask.doInBackground() - get places...");
					GooglePlacesResponse response = GooglePlaces.getPlaces(location.getLatitude(), location.getLongitude(), 500);
					Ln.d("fc_tmp", "SCShareLocationV2Controller - ResolvePlacesTask.doInBackground() - get places... - done");
					// ret is built only after the places call returns. If that call throws, ret
					// stays null.
					ret = new LocationAndPlaces();
					ret.location = location;
					ret.places = response;
					ret.addresses = addresses;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// A failed places lookup closes the screen and returns null.
					finish();
				}
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(LocationAndPlaces result) {
			// UI Thread
	        onPlacesResolved(result);
	     }
		
	}

	/**
	 * Looks up the map from the fragment only while _map is null. If the fragment hands back no
	 * map, nothing is registered, and this method is only called from onInitLocationManager.
	 */
	private void setUpMapIfNeeded() {
		Ln.d("fc_tmp", "SCShareLocationV2Controller.setUpMapIfNeeded() - map: %s", _map);
        // Do a null check to confirm that we have not already instantiated the map.
        if (_map == null) {
            // Try to obtain the map from the MapFragment.
            _map = ((MapFragment) getContext().getFragmentManager()
                                .findFragmentById(R.id.sc_share_location_mapfragment))
                                .getMap();
            // Check if we were successful in obtaining the map.
            if (_map != null) {
                setUpMap();
                // Registering as location source makes the map call activate() with the listener
                // that onLocationChanged pushes fixes into.
                _map.setLocationSource(this);
            }
        }
    }

	
	/**
     * Enables the my-location layer of the map.
     * <p>
     * This should only be called when we are sure that {@link #_map} is not null.
     */
    private void setUpMap() {
		Ln.d("fc_tmp", "SCShareLocationV2Controller.setUpMap()");
		_map.setMyLocationEnabled(true);
    }

	@Override
	public void activate(OnLocationChangedListener listener) {
		// While this listener is null, fixes still update the address and places but neither the
		// map dot nor the camera moves.
		_mapListener = listener;
	}

	@Override
	public void deactivate() {
		_mapListener = null;
	}
  	
	
	/**
	 * Trace: a network fix (1) is accepted first, then a GPS fix (2) replaces it, then a later
	 * network fix is dropped because 2 > 1. Equal priority passes, so repeated fixes from the same
	 * provider keep flowing.
	 */
	public void onLocationChanged(Location location, final int prio){
		Ln.d("fc_tmp", "SCShareLocationV2Controller.onLocationChanged() - int prio: %d, loc: %s, listener: %s", 
				prio, location, _map);
		
		if(_locationFound && 
				_currentLocationPrio > prio){	// The higher the more accurate
			Ln.d("fc_tmp", "SCShareLocationV2Controller.onLocationChanged() - this location is less accurate than the current one. %d / %d",
					_currentLocationPrio, prio);
			return;
		}
		
		_locationFound = true;
		_currentLocationPrio = prio;
		if(_mapListener != null){
			_mapListener.onLocationChanged(location);
			// _map is non-null here because _mapListener is only set after setLocationSource ran
			// on a non-null map.
			_map.animateCamera(CameraUpdateFactory.newLatLng(
					new LatLng(location.getLatitude(), location.getLongitude())));
		}
		onUpdateButtonStates();
		// Each accepted fix starts a new background resolve, so several resolves can be in flight
		// at once.
		updateAdresses(location);
	}
	
	protected void onUpdateButtonStates(){
		Ln.d("fc_tmp", "SCShareLocationV2Controller - onUpdateButtonStates() - %b", _locationFound);
		setEnabled(getViewHolder().getItemButtonSend(), _locationFound);
	}
	
	public void updateAdresses(Location l) {
		Ln.d("fc_tmp", "SCShareLocationV2Controller - onLocationChanged() - %s", l);
		
		try {
			// Stored before the zero check, so even a skipped fix becomes the current one.
			_currentLocation = l;
			
			// A fix with latitude or longitude exactly 0 is not resolved. For example, (0, 12.5)
			// is skipped.
			if(l.getLatitude() != 0 && l.getLongitude() != 0){
				final double lat = l.getLatitude();
				final double lng = l.getLongitude();
				
				Ln.d("fc_tmp", "SCShareLocationV2Controller - Location(2): %f,%f", 
					lat, lng);
				// The address is resolved inside the task, off the UI thread.
				new ResolvePlacesTask(null).execute(l);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	@Override
	public LocationAndPlaces getData() {
		return _data;
	}

	@Override
	public void setData(LocationAndPlaces data) {
		// A null argument clears _data without touching the views. onButtonSendClick then reports
		// an error.
		_data = data;
		if(_data != null){
			onUpdatAddress();
			onUpdatePlacesList();
		}
	}

	
	@Override
	public void onLocationChanged(Location location) {
		// 10 beats both provider priorities. After one call here, every later provider fix is
		// rejected.
		final int highPrio = 10;
		onLocationChanged(location, highPrio);
	}

	@Override
	public void onButtonSendClick(View v) {
		// _data is only set once places resolve, so pressing send after a fix but before the
		// resolve finishes shows the error and closes the screen.
		if(_data == null){
			Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
			finish();
		}
		else{
			// Although only the location is passed, the fired event carries all of _data.
			generateResultAndFinish(_data.location);
		}
	}

	@Override
	public void onListPlacesItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		try{
			// size < position + 1 means the position is out of range. With 3 results, position 3
			// gives 3 < 4, so the error toast is shown.
			if(_data == null || _data.places == null ||
				_data.places.getResults().size() < position + 1){
				Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
			}
			else{
				Results place = _data.places.getResults().get(position);
				generateResultAndFinish(place);
				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	protected IShareLocationViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCShareLocationViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IShareLocationViewHolder vh) {
		onBindButtonSend(vh);
		onBindListPlaces(vh);
		// Called at bind time, so the send button starts disabled until the first fix.
		onUpdateButtonStates();
	}

	
	private void onBindButtonSend(IShareLocationViewHolder vh){
		bindClickListener(vh.getItemButtonSend(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSendClick(v);
			}
		});
	}
	
	private void onBindListPlaces(IShareLocationViewHolder vh){
		Ln.d("fc_tmp", "SCShareLocationV2Controller.onBindListPlaces() - %s", vh.getItemListPlaces());
		bindItemClickListener(vh.getItemListPlaces(), new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListPlacesItemClick(parent, view, position, id);
			}
		});
	}
	
	
	/**
	 * Called on the UI thread from onPostExecute. A null result, or one arriving after the view
	 * holder is gone, is dropped without changing _data.
	 */
	private synchronized void onPlacesResolved(LocationAndPlaces result){
		Ln.d("fc_tmp", "onPlacesResolved() - %s", result);
		
		
		if(result != null && getViewHolder() != null){
			setData(result);
		}
		else{
			return;
		}
		
		final Location l = result.location;
		if(l != null){
			if(_locationManager != null &&
					_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
					!l.getProvider().equals(LocationManager.GPS_PROVIDER)){
			}
			
			if(System.currentTimeMillis() - l.getTime() < _maxGpsAgeBeforeRefresh){
				
			}
			
			// The address text becomes visible only once a resolved result carries a non-null
			// location.
			setVisibility(getViewHolder().getItemTextAddress(), true);

		}
	}
	
	/**
	 * Returns an empty list when there are no places. The keys must match the from array in
	 * onUpdatePlacesList.
	 */
	private List<Map<String, Object>> generateListData(){
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		
		if(_data.places == null ||
				_data.places.getResults() == null){
			
		}
		else{
			// One row per result, with the name as title and the vicinity as summary. The adapter
			// reads rows by key, so TreeMap ordering does not matter.
			for(Results cur : _data.places.getResults()){
				Map<String, Object> curEntry = new TreeMap<String, Object>();
				curEntry.put("Title", cur.getName());
				curEntry.put("Summary", cur.getVicinity());
				ret.add(curEntry);
			}
		}
		return ret;
	}
	
	private void onUpdatePlacesList(){
		// The list is rebuilt only when the addresses list is non-null. The addresses themselves
		// are not shown in it.
		if(_data.addresses != null){
			_placesData = generateListData();
			Ln.d("fc_tmp", " - - - updateList() - %d", _placesData.size());
			// SimpleAdapter binds each key in the from array to the view id at the same index in
			// the to array, within each sc_std_two_line_list_row.
			SimpleAdapter adapter = new SimpleAdapter(getContext(),
					_placesData, R.layout.sc_std_two_line_list_row,
					new String[] { "Title", "Summary" }, new int[] { R.id.Title,
							R.id.Summary, R.id.Image });
			
			setAdapter(getViewHolder().getItemListPlaces(), adapter);
		}
		
	}
	
	private void onUpdatAddress(){
		final Address address = extractAddress();
		if(address != null){
			// Joins the address parts with ", ".
			String addressString = LocationExtra.toString(address, ", ");
			setText(getViewHolder().getItemTextAddress(), addressString);
			Ln.d("fc_tmp", "SCShareLocationV2Controller.synchronizeView() - Address: %s", addressString);
		}
		
	}

	
	private Address extractAddress(){
		// Only the first address is used, and null is returned when there is none.
		return _data == null || _data.addresses.size() == 0 ? 
				null : _data.addresses.get(0);
	}
	
	private void generateResultAndFinish(Results googlePlace) {
		Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - GooglePlace: %s",
				googlePlace);
		if(googlePlace == null){
			Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
			finish();
		}
		else{
			// A null SimplePlace leads to the same error toast and close as a null place.
			final SimplePlace simplePlace = SimplePlace.create(googlePlace);
			if(simplePlace == null){
				Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
				finish();
			}
			else{
				Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - SimplePlace: %s",
						simplePlace.name);
				SCSharePlaceEvent test = new SCSharePlaceEvent(simplePlace);
				Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - SimplePlace (Test): %s",
					test.getLocation().name);
				// A place event is fired, and the screen finishes right after.
				fireEvent(new SCSharePlaceEvent(simplePlace));
				finish();
			}
		}
		
	}
	private void generateResultAndFinish(Location location) {
		Ln.d("fc_tmp", "DefaultShareLocationMeditor.generateResultAndFinish() - Location: %s",
				location);
		if(location == null){
			Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG).show();
			finish();
		}
		else{
			// The location is only null-checked. The event is built from the whole _data,
			// including addresses and places.
			fireEvent(new SCShareLocationEvent(_data));
			finish();
		}
		
	}

	
	
}
