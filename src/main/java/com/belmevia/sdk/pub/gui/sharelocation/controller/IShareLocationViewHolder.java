/*
 * Declares the views the share-location controller uses beyond the base IViewHolder: an address
 * text view, a places list, a send button, and a map view with its my-location overlay.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public interface IShareLocationViewHolder extends IViewHolder {
    TextView getItemTextAddress();

    ListView getItemListPlaces();

    View getItemButtonSend();

    MyLocationOverlay getLocationOverlay();

    MapView getItemMap();
}
