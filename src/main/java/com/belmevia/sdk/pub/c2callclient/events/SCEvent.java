/*
 * Base for the events here: it extends an AIDL-generated stub, so each event can cross process
 * bounds as a binder, and holds a fixed type and a replaceable source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent;

public abstract class SCEvent extends IC2CallEvent.Stub {

	
	public SCEvent(C2CallEventType type, SCEventSource source){
		_type = type;
		_source = source;
	}
	
	public C2CallEventType getEventType(){
		return _type;
	}
	
	public void setSource(SCEventSource source) {
		_source = source;
	}

	public SCEventSource getSource() {
		return _source;
	}

	private final C2CallEventType _type;
	private SCEventSource _source;
	
	
}
