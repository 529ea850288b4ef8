/*
 * Contract for building message and missed-call notifications; SCNotifier holds one implementation
 * and returns it from getNotificationFactory.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;

public interface INotificationFactory {
	SCMessageNotification createMessageNotification(String message, String uid, String line, String mid, SCMessageActionType ActionType, SCEventSource src);
	SCMissedCallNotification createMissedCallNotification(String uid, SCEventSource src);
}
