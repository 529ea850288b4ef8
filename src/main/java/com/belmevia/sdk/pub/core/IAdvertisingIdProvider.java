package com.belmevia.sdk.pub.core;

import android.content.Context;

public interface IAdvertisingIdProvider {
	String getAdvertisingId(Context context);
}
