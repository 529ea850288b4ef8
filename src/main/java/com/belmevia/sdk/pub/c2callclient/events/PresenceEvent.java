/*
 * Reports an online status per key as a Presence event from SIP.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCOnlineStatus;

import java.util.HashMap;
import java.util.Map;

public class PresenceEvent extends SCEvent {

	public PresenceEvent(Map<String, SCOnlineStatus> onlineStatusMap) {
		super(C2CallEventType.Presence, SCEventSource.SIP);
		// Copies the given map into a new HashMap, so later changes to the caller's map don't
		// reach the event; a null map throws here.
		_onlineStatusMap = new HashMap<String, SCOnlineStatus>(onlineStatusMap);
	}
	
	public Map<String, SCOnlineStatus> getOnlineStatusMap(){
		return _onlineStatusMap;
	}

	Map<String, SCOnlineStatus> _onlineStatusMap;
}
