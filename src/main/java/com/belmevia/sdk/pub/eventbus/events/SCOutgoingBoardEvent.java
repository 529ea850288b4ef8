/*
 * Immutable event carrying one board entry plus a force-update flag, with a caller-chosen source.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

public class SCOutgoingBoardEvent extends SCBaseEvent {

	private final SCBoardEventData _message;
	/**
	 * Set only by the constructor and read back through isForceUpdate(); what the flag triggers is
	 * up to whoever receives the event.
	 */
	private final boolean _forceUpdate;


	public SCOutgoingBoardEvent(SCEventSource source, SCBoardEventData message, boolean forceUpdate) {
		super(source);
		_message = message;
		_forceUpdate = forceUpdate;
	}

	/**
	 * @return the message
	 */
	public SCBoardEventData getMessage() {
		return _message;
	}

	/**
	 * @return the forceUpdate
	 */
	public boolean isForceUpdate() {
		return _forceUpdate;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints the entry, the force-update flag and the source under this class's name.
		return "SCOutgoingBoardEvent [_message=" + _message + ", _forceUpdate=" + _forceUpdate + ", getSource()=" + getSource() + "]";
	}

}
