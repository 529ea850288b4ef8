/*
 * Event carrying the board entry whose user picture was clicked; its source is APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

public class SCBoardUserPictureClickedEvent extends SCSingleValueEvent<SCBoardEventData> {

	public SCBoardUserPictureClickedEvent(SCBoardEventData value) {
		super(value);
	}


}
