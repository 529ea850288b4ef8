/*
 * Lists the notification kinds, each with a fixed string key. SCBaseNotification parcels a
 * constant as its ordinal, so the declaration order is the encoding that writer and reader must
 * share.
 */
package com.belmevia.sdk.pub.notifictaions;

public enum NotificationType {
	IncomingCall("c2call_notification_incoming_call"),
	Callme("c2call_notification_callme"),
	MissedCall("c2call_notification_missed_call"),
	NewFriends("c2call_notification_new_friends"),
	CreditIncreased("c2call_notification_credit_increased"),
	Message("c2call_notification_message"),
	Push("c2call_notification_push"),
	
	;
	
	private String _notificationId;
	NotificationType(String notificationId){
		_notificationId = notificationId; 
	}
	
	public String getNotificationId(){
		return _notificationId;
	}
}
