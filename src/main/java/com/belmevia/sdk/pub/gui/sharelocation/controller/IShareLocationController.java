package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.location.Location;
import android.view.View;
import android.widget.AdapterView;

import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.richmessage.places.LocationAndPlaces;

/**
 * Controller of the share-location screen: the current location, its address and places nearby.
 */
public interface IShareLocationController extends IController<IShareLocationViewHolder> {

	LocationAndPlaces getData();

	void setData(LocationAndPlaces data);

	void onLocationChanged(Location location);

	void onButtonSendClick(View v);

	void onListPlacesItemClick(AdapterView<?> parent, View view, int pos, long id);
}
