/*
 * Event pairing a connectivity status with an Android NetworkInfo object.
 */
package com.belmevia.sdk.pub.eventbus.events;

import android.net.NetworkInfo;

import com.belmevia.sdk.pub.common.SCConnectivityStatus;

public class SCConnectivityChangeEvent extends SCBaseEvent {
	
	private SCConnectivityStatus _status;
	private NetworkInfo _ni;
	
	/**
	 * Calls no base constructor explicitly, so the base class's no-argument constructor sets the
	 * source.
	 */
	public SCConnectivityChangeEvent(SCConnectivityStatus status, NetworkInfo ni){
		_status = status;
		_ni = ni;
	}
	
	public SCConnectivityStatus getStatus(){
		return _status;
	}
	
	public NetworkInfo getNetworInfo(){
		return _ni;
	}

	@Override
	public String toString() {
		// Appends the base class's toString output after this class's own two fields.
		return "SCConnectivityChangeEvent{" +
				"_status=" + _status +
				", _ni=" + _ni +
				"} " + super.toString();
	}
}
