/*
 * Observer whose subclasses handle updates in onUpdate, either on the notifying thread or on a
 * given Handler. With a null Handler the callback runs synchronously; otherwise it is posted and
 * runs later on that Handler's thread.
 */
package com.belmevia.sdk.lib.util;

import android.os.Handler;

import java.util.Observable;
import java.util.Observer;

public abstract class HandledObserver implements Observer {
	private final Handler _handler;
	
	public HandledObserver() {
		this(null);
	}
	
	public HandledObserver(final Handler handler) {
		_handler = handler;
	}
	
	public Handler getHandler() {
		return _handler;
	}
	
	/**
	 * Declared final so subclasses cannot skip the thread switch. When posting, observable and
	 * data are captured as they are at notify time.
	 */
	@Override
	public final void update(final Observable observable, final Object data) {
		if(_handler == null) {
			onUpdate(observable, data);
		}
		else {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					onUpdate(observable, data);
				}
			});
		}
	}
	
	protected abstract void onUpdate(final Observable observable, final Object data);
}
