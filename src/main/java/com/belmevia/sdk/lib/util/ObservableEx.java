/*
 * Observable whose setChanged is made public so outside code can mark a change before calling
 * notifyObservers.
 */
package com.belmevia.sdk.lib.util;

import java.util.Observable;

public class ObservableEx extends Observable {

	@Override
	public void setChanged() {
		super.setChanged();
	}
}
