/*
 * Holds the share-location screen's views, each looked up from the view description by its index
 * constant. A my-location overlay is created only when both the root view and a map view are
 * present. The getters return whatever was found, which may be null.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class SCShareLocationViewHolder 
	extends SCBaseViewHolder
	implements
		IShareLocationViewHolder{
	
	/**
	 * nextVdIndex assigns these in declaration order. They serve as keys for vd.getView in the
	 * constructor.
	 */
	public static final int VD_TEXT_ADDRESS = nextVdIndex();
	public static final int VD_LIST_PLACES = nextVdIndex();
	public static final int VD_BUTTON_SEND = nextVdIndex();
	public static final int VD_MAP = nextVdIndex();
	
	private final TextView _textAddress;
	private final ListView _listPlaces;
	private final Button _buttonSend;
	private final MapView _map;
	/**
	 * Left null when either the root view or the map view is missing.
	 */
	private MyLocationOverlay _locationOverlay;
	
	public SCShareLocationViewHolder(View v, SCViewDescription vd){
		super(vd);
		_textAddress = vd.getView(v, VD_TEXT_ADDRESS);
		_listPlaces = vd.getView(v, VD_LIST_PLACES);
		_buttonSend = vd.getView(v, VD_BUTTON_SEND);
		_map = vd.getView(v, VD_MAP);
		if(v != null && _map != null){
			_locationOverlay = new MyLocationOverlay(v.getContext(), _map);
		}
	}

	@Override
	public TextView getItemTextAddress() {
		return _textAddress;
	}

	@Override
	public ListView getItemListPlaces() {
		return _listPlaces;
	}

	@Override
	public View getItemButtonSend() {
		return _buttonSend;
	}

	@Override
	public MapView getItemMap() {
		return _map;
	}

	@Override
	public MyLocationOverlay getLocationOverlay() {
		return _locationOverlay;
	}

	
}
