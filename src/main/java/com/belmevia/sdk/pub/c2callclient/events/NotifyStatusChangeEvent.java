/*
 * Carries a status-change notice as a NotifyStatusChanged event from the app, with a numeric
 * status type and a Properties bag of details that listeners read by key.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import java.util.Properties;

public class NotifyStatusChangeEvent extends SCEvent {
	public static String STATUS_ONLINE = "ONLINE";
	public static String STATUS_OFFLINE = "OFFLINE";
	
	public static String KEY_STATUS = "STATUS";
	
	/**
	 * Builds an offline notice with status type 0 and a details bag whose KEY_STATUS entry holds
	 * STATUS_OFFLINE.
	 */
	public static NotifyStatusChangeEvent createOfflineEvent(){
		Properties details = new Properties();
		details.setProperty(KEY_STATUS, STATUS_OFFLINE);
		
		return new NotifyStatusChangeEvent(0, details);	
	}
	
	public NotifyStatusChangeEvent(int statusType, Properties details) {
		super(C2CallEventType.NotifyStatusChanged, SCEventSource.APP);

		_statusType = statusType;
		_details = details;
	}
	
	public void setStatusType(int statusType) {
		_statusType = statusType;
	}
	public int getStatusType() {
		return _statusType;
	}

	public void setDetails(Properties details) {
		_details = details;
	}
	public Properties getDetails() {
		return _details;
	}

	private int _statusType;
	private Properties _details;
}
