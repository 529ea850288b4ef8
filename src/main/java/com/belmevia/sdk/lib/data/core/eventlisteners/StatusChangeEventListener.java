/*
 * Turns a status-change event into Online or Offline and publishes that status through the
 * provider that SCEventListener sets. When the status is offline, it also records in global
 * preferences that the connection is dirty. isOnline treats everything except an explicit offline
 * status as online.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.statuschange.OnlineStatusProvider;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;

import java.util.Properties;

public class StatusChangeEventListener extends BaseEventListener {

	private OnlineStatusProvider _provider;
	
	public StatusChangeEventListener(SCEventListener parent) {
		super(parent);
	}

	@Override
	public synchronized void onEvent(SCEvent event) {
		if(event != null) {
			if(event.getEventType() == C2CallEventType.NotifyStatusChanged) {
				// A provider must be set before the first status event arrives. The check comes
				// before any other work, so an unset provider leaves preferences untouched, and
				// the exception ends up caught by SCEventListener.
				if(_provider == null) {
					throw new IllegalStateException();
				}
				
				NotifyStatusChangeEvent ev = (NotifyStatusChangeEvent)event;
				boolean online = isOnline(ev);
                SCConnectivityStatus status = online ? SCConnectivityStatus.Online : SCConnectivityStatus.Offline;
				Ln.d("fc_onlinestatus", "StatusChangeEventListener.handleEvent() - Online: %b", online);
				if(online) {					
					handleOnline();
				}
				else {
					handleOffline();
				}
				
				// The provider is updated after handleOffline has written the dirty flag, so the
				// flag is already set by the time the offline status appears in the provider.
				_provider.setData(status);
			}
		}
	}

	/**
	 * Nothing happens on going online, and the dirty flag written by handleOffline is not cleared
	 * here.
	 */
	private void handleOnline() {
	}
	
	private void handleOffline() {
		Ln.d("fc_onlinestatus", "StatusChangeEventListener.handleOffline() - Set network dirty");
		GlobalPrefs.instance().putBoolean("sc_connection_dirty", true);
	}
	
	protected boolean isOnline(NotifyStatusChangeEvent event) {
		// Starts as online, so missing details, a missing status key or any value other than
		// STATUS_OFFLINE all yield true. For example, details without a status entry still report
		// online.
		boolean result = true;
		Properties props = event.getDetails();
		if(props != null) {
			String status = props.getProperty(NotifyStatusChangeEvent.KEY_STATUS);
			Ln.d("fc_onlinestatus", "StatusChangeEventListener.isOnline() - %s", status);
			if(status != null) {
				if(status.equals(NotifyStatusChangeEvent.STATUS_OFFLINE)) {
					result = false;
				}
			}
		}
		
		return result;
	}

	public void setProvider(OnlineStatusProvider provider) {
		_provider = provider;
	}
	
	public OnlineStatusProvider getProvider() {
		return _provider;
	}
}
