/*
 * Carries a list of board event records, typed BoardEvent, from the given source. The caller's
 * list is kept as is, not copied.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.List;

public class BoardEvent extends SCEvent {
	
	private final List<SCBoardEventData> _events;
	
	public BoardEvent(List<SCBoardEventData> events, SCEventSource src) {
		super(C2CallEventType.BoardEvent, src);
		_events = events;
	}
	
	public List<SCBoardEventData> getEvents() {
		return _events;
	}
}
