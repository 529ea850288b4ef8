/*
 * Event carrying the Android NetworkInfo of a newly connected network, with the source set to APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

import android.net.NetworkInfo;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCNewNetworkConnectedEvent extends SCSingleValueEvent<NetworkInfo> {

	public SCNewNetworkConnectedEvent(NetworkInfo value) {
		super(SCEventSource.APP, value);
	}

}
