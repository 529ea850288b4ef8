package com.belmevia.sdk.pub.call.incoming;

import android.content.Context;

import com.belmevia.sdk.pub.common.SCIncomingCallData;

/**
 * Told of an incoming call, on a worker thread.
 */
public interface IIncomingCallHandler {
	void onIncomingCall(Context context, SCIncomingCallData data);
}
