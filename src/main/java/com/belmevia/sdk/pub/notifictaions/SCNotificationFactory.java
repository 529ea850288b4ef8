/*
 * Default factory that passes each argument straight to the matching constructor, which fixes the
 * Message or MissedCall type.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;

public class SCNotificationFactory implements INotificationFactory{

	@Override
	public SCMessageNotification createMessageNotification(String message, String uid, String line, String mid, SCMessageActionType ActionType, SCEventSource src) {
		return new SCMessageNotification(message, uid, line, mid, ActionType, src);
	}

	@Override
	public SCMissedCallNotification createMissedCallNotification(String uid, SCEventSource src) {
		return new SCMissedCallNotification(uid, src);
	}
}
