/*
 * Relays each incoming event to every registered listener, converting the stub to its interface
 * form first; all methods lock the same dispatcher, so registration cannot change mid-dispatch.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener;

import java.util.HashSet;
import java.util.Set;

public class C2CallEventDispatcher implements ISCEventListener {

	private final Set<IC2CallEventListener> _listeners = new HashSet<IC2CallEventListener>();
	
	@Override
	public synchronized void onEvent(IC2CallEvent.Stub event) {
		for(IC2CallEventListener curListener:_listeners){
			// A throwing listener is logged and skipped, so the rest still get the event.
			try{
				IC2CallEvent eventAsInterface = IC2CallEvent.Stub.asInterface(event);
				curListener.onEvent(eventAsInterface);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public synchronized void addEventListener(IC2CallEventListener listener){
		_listeners.add(listener);
	}

	/**
	 * Returns true only if the listener was registered before removal.
	 */
	public synchronized boolean removeEventListener(IC2CallEventListener listener){
		boolean ret = false;
		if(_listeners.contains(listener)){
			_listeners.remove(listener);
			ret = true;
		}
		return ret;
	}
}
