/*
 * Moves a layout request onto the thread that created this handler. invalidate posts an empty
 * message from any thread, and handleMessage then calls requestLayout on the view if one was
 * given.
 */
package com.belmevia.sdk.lib.controlfoundation;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class InvalidationHandler extends Handler {
	
	private View _view;
	
	public InvalidationHandler(View view) {
		_view = view;
	}
	
	public void invalidate() {
		Message m = obtainMessage();
		sendMessage(m);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(_view != null) {
			_view.requestLayout();
		}
	}
}
