package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.common.SCConnectivityStatus;

public interface IConnectivityListener {
	/** Called when the connectivity status has changed. */
	void onConnectivityChanged(SCConnectivityStatus status);

	/** Called with the unchanged status, e.g. when a listener is added. */
	void onConnectivityRefresh(SCConnectivityStatus status);
}
