/*
 * Android Handler tied to a CallPane, which the constructor requires to be non-null (it throws
 * IllegalArgumentException otherwise). It uses Handler's no-argument constructor, so it must be
 * created on a thread that has a Looper.
 */
package com.belmevia.sdk.lib.globalcallpane;

import android.os.Handler;
import android.os.Message;

public class AsyncCallHandler extends Handler {
	private CallPane _callbar;

	public AsyncCallHandler(CallPane callbar) {
		if(callbar == null)
			throw new IllegalArgumentException();
		_callbar = callbar;
	}

	@Override
	public void handleMessage(Message msg) {
	}	
}
