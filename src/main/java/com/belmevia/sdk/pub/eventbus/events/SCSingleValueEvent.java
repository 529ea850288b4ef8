/*
 * Generic base for events that wrap exactly one value; the one-argument constructor defaults the
 * source to APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public abstract class SCSingleValueEvent<T> extends SCBaseEvent {

	private final T _value;
	
	protected SCSingleValueEvent(T value){
		this(SCEventSource.APP, value);
	}

	protected SCSingleValueEvent(SCEventSource source, T value) {
		super(source);
		_value = value;
	}
	

	public T getValue(){
		return _value;
	}

	@Override
	public String toString() {
		// Uses the runtime simple class name, so each subclass prints under its own name.
		return getClass().getSimpleName() + " [_value=" + _value + ", _source=" + getSource() + "]";
	}

}
