/*
 * Event carrying the board entry data of a long-clicked board item, with source APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

public class SCBoardItemLongClickedEvent extends SCSingleValueEvent<SCBoardEventData> {

	public SCBoardItemLongClickedEvent(SCBoardEventData value) {
		super(value);
	}

}
