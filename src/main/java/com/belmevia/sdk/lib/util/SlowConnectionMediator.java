/*
 * Holds one shared slow-connection flag and notifies its observers when the flag changes.
 */
package com.belmevia.sdk.lib.util;

import java.util.Observable;

public class SlowConnectionMediator extends Observable {
	private static SlowConnectionMediator __instance = new SlowConnectionMediator();

	public static SlowConnectionMediator instance() {
		return __instance;
	}

	private SlowConnectionMediator() {

	}

	private boolean _isSlowConnection = false;

	public boolean isSlowConnection() {
		return _isSlowConnection;
	}

	public void setSlowConnection(final boolean value) {
		// Setting the same value again does nothing, so observers hear only real transitions.
		// notifyObservers passes no data argument, so observers read the flag themselves.
		if(_isSlowConnection != value) {
			_isSlowConnection = value;
			setChanged();
			notifyObservers();
		}
	}

}
