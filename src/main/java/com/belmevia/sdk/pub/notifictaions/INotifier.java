package com.belmevia.sdk.pub.notifictaions;

import android.app.PendingIntent;
import android.content.Context;

import java.util.EnumSet;

/**
 * Shows the status bar notifications of the SDK (messages, missed calls) and lets screens block
 * the kinds they already show.
 */
public interface INotifier {
	int getNotifcationIcon(NotificationType type);

	String getTitle(Context context, SCBaseNotification n);

	String getMessageText(Context context, String sender, SCMessageNotification n);

	String getMessageTicker(Context context, String sender, SCMessageNotification n);

	String getMessageSender(Context context, SCMessageNotification n);

	INotificationFactory getNotificationFactory();

	int getNotificationId(String c2callId);

	String getMessageNotificationId(SCMessageNotification notification);

	void blockNotications(Object key, EnumSet<NotificationType> types);

	void unblockNotifications(Object key);

	boolean isBlocked(NotificationType type);

	PendingIntent onCreateMessageIntent(Context context, SCMessageNotification n);

	void onMessageNotification(Context context, SCMessageNotification n);

	PendingIntent onCreateMissedCallIntent(Context context, SCMissedCallNotification n);

	void onMissedCallNotification(Context context, SCMissedCallNotification n);

	boolean cancelNotification(Context context, String notificationIdKey);

	void clearNotifications(Context context);
}
