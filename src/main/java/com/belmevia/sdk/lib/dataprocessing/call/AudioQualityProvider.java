/*
 * Singleton holding an integer audio quality. It notifies observers, passing the new value as an
 * Integer, when the value differs or when forceNotify is true.
 */
package com.belmevia.sdk.lib.dataprocessing.call;

import java.util.Observable;

public class AudioQualityProvider extends Observable{

	private static AudioQualityProvider __instance = new AudioQualityProvider();
	
	private int _quality;
	
	public static AudioQualityProvider instance() {
		return __instance;
	}
	
	private AudioQualityProvider() {
		
	}
	
	public void setQuality(int value, boolean forceNotify) {
		if(forceNotify || value != _quality) {
			_quality = value;
			setChanged();
			notifyObservers(Integer.valueOf(value));
		}
	}
	
	public int getQuality() {
		return _quality;
	}
}
