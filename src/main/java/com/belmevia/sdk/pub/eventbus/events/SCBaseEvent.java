package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

/**
 * Base of the events posted on the EventBus; each carries the source it came from.
 */
public abstract class SCBaseEvent {

	private final SCEventSource _source;

	/** The source defaults to APP. */
	public SCBaseEvent() {
		this(SCEventSource.APP);
	}

	public SCBaseEvent(SCEventSource source) {
		_source = source;
	}

	public SCEventSource getSource() {
		return _source;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [_source=" + _source + "]";
	}
}
