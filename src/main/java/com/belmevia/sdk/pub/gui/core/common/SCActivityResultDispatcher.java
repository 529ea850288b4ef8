/*
 * Fans one activity result out to every registered listener; the set is guarded by its own lock,
 * and a listener that throws is logged while the others still get the call.
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class SCActivityResultDispatcher {

	
	public void addListener(IActivityResultListener listener){
		synchronized(_listeners){
			_listeners.add(listener);
		}
	}
	
	public void removeListener(IActivityResultListener listener){
		synchronized(_listeners){
			_listeners.remove(listener);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		synchronized (_listeners) {
			for(IActivityResultListener l : _listeners){
				try {
					l.onActivityResult(requestCode, resultCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public int size(){
		return _listeners.size();
	}
	
	/**
	 * Adding the same listener twice keeps one entry, and call order is unspecified.
	 */
	final private Set<IActivityResultListener> _listeners = new HashSet<>();
}
