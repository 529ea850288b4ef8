/*
 * Maps a C2CallHistory root whose C2CallEvent children sit directly under it into SCBoardEventData
 * items.
 */
package com.belmevia.sdk.lib.xml.userlist;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="C2CallHistory")
public class BoardEventList {
	
	@ElementList(entry="C2CallEvent",inline=true, required=false)
	private List<SCBoardEventData> _events;

	/**
	 * Null, not empty, when the document held no events.
	 */
	public List<SCBoardEventData> getEvents() {
		return _events;
	}

	public void setEvents(List<SCBoardEventData> events) {
		this._events = events;
	}
}
