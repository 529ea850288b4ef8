/*
 * Process-wide observable flag for whether the call pane is visible; observers are notified only
 * when the value actually changes.
 */
package com.belmevia.sdk.lib.globalcallpane;

import java.util.Observable;

public class CallpaneVisibilityHandler extends Observable{
	public static CallpaneVisibilityHandler instance(){
		return __instance;
	}
	public boolean isVisible() {
		return _isVisible;
	}
	public void setVisible(boolean isVisible){
		// Setting the same value again returns early, so repeated calls never produce duplicate
		// notifications.
		if(isVisible != this._isVisible){
			this._isVisible = isVisible;
			setChanged();
			notifyObservers();
		}
	}

	private static final CallpaneVisibilityHandler __instance = new CallpaneVisibilityHandler();
	private boolean _isVisible;
}
