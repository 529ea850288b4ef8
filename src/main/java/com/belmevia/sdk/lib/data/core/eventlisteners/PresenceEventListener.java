/*
 * Forwards each Presence event's map of user id to online status to the presence provider. When
 * any user in the map is missing from the friend table, it then asks the service mediator to
 * refresh relation events and friends. onEvent and the accessor pair are synchronized on the
 * listener and share one lock.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.PresenceEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.Map;

public class PresenceEventListener extends BaseEventListener {
	public PresenceEventListener(SCEventListener eventListener) {
		super(eventListener);
	}

	@Override
	public synchronized void onEvent(SCEvent evt) {
		if (evt.getEventType() == C2CallEventType.Presence) {
			PresenceEvent pe = (PresenceEvent) evt;
			Map<String, SCOnlineStatus> onlineStatus = pe.getOnlineStatusMap();
			Ln.d("fc_tmp", "--------- PresenceEventListener - size: %d", onlineStatus.size());
			// The provider gets the whole map before the friend check, known and unknown ids
			// alike.
			Providers.getPresenceProvider().update(onlineStatus);
			boolean reset = this.containsNewFriends(onlineStatus);
			Ln.d("fc_tmp", "--------- PresenceEventListener - new friends: %b", reset);
			if (reset) {
				C2CallServiceMediator.instance().refreshRelationEvents();
				C2CallServiceMediator.instance().refreshFriends();
			}
		}
	}

	/**
	 * Returns true at the first id with no row in SCFriendData and stops the scan there; for ids a
	 * and b where only a is stored, it returns true once b is queried. A null or empty map, or a
	 * query error, yields false, since bRet is still false whenever a query throws.
	 */
	private boolean containsNewFriends(Map<String, SCOnlineStatus> data) {
		boolean bRet = false;
		if (data != null) {
			try {
				for (String cur : data.keySet()) {
					SCFriendData dbdata = SCFriendData.dao().queryForId(cur);
					bRet = (dbdata == null);
					if (bRet)
						break;
				}
				return bRet;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bRet;
	}

	/**
	 * onEvent never writes this field; only setOnlineStatusMap changes it, and the getter returns
	 * the stored map itself.
	 */
	private Map<String, SCOnlineStatus> _onlineStatusMap;

	public synchronized Map<String, SCOnlineStatus> getOnlineStatusMap() {
		return _onlineStatusMap;
	}

	public synchronized void setOnlineStatusMap(Map<String, SCOnlineStatus> onlineStatusMap) {
		this._onlineStatusMap = onlineStatusMap;
	}

}
