package com.belmevia.sdk.pub.util;

public interface IBooleanResultListener {
	void onResult(boolean result);
}
