package com.belmevia.sdk.pub.common;

public enum SCConnectivityStatus {
	None,
	Offline,
	Online
}
