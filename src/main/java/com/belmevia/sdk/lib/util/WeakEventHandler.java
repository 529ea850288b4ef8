/*
 * Broadcasts events of type ArgType to listeners held only through weak keys, and remembers the
 * last value that was delivered. Every public method locks this instance, so notifications and
 * listener changes do not interleave across threads.
 */
package com.belmevia.sdk.lib.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakEventHandler<ArgType> {
	/**
	 * The keys are weak, so a listener held nowhere else disappears without being removed. The map
	 * values are only placeholders.
	 */
	private Map<OnEventListener<ArgType>, Object>_listeners = Collections.synchronizedMap(new WeakHashMap<OnEventListener<ArgType>, Object>());
	/**
	 * A snapshot of the keys, so a listener that adds or removes listeners from inside onEvent
	 * changes the map and not the set being iterated.
	 */
	private Set<OnEventListener<ArgType>>_notifySet = new HashSet<OnEventListener<ArgType>>();
	private ArgType _lastValue;
	private Object _dummyValue = new Object();
		
	public synchronized ArgType getLastValue() {
		return _lastValue;
	}
	
	public synchronized void notifyEvent(ArgType data) {
		try {
			_notifySet.clear();
			_notifySet.addAll(_listeners.keySet());
			for(OnEventListener<ArgType> curListener : _notifySet) {
				if(curListener != null){
					curListener.onEvent(data);
				}
			}
			_notifySet.clear();
		
			// Stored only after every listener ran. If a listener throws, the loop stops, later
			// listeners are skipped, and the previous last value is kept.
			_lastValue = data;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public synchronized int getListenerCount() {
		return _listeners.size();
	}
	
	public synchronized void addListener(final OnEventListener<ArgType> listener) {
		if(!containsListener(listener)) {
			_listeners.put(listener, _dummyValue);
		}
	}
	
	public synchronized boolean removesListener(final OnEventListener<ArgType> listener) {
		try {
			_listeners.remove(listener);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		// Always returns false, whether or not the listener was present.
		return false;
	}
	
	private synchronized boolean containsListener(final OnEventListener<ArgType> listener) {
		boolean result = false;
		try {
			result = _listeners.containsKey(listener);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
}
