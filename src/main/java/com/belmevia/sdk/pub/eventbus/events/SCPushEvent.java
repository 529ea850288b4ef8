/*
 * Event carrying a push message; the source is read from the message before the base constructor
 * runs, so the value must not be null.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.common.SCPushMessage;

public class SCPushEvent extends SCSingleValueEvent<SCPushMessage> {

	public SCPushEvent(SCPushMessage value) {
		super(value.getSource(), value);
	}

}
