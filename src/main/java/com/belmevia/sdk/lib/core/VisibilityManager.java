/*
 * Tracks whether the app's UI is in the foreground from setVisible calls, starts services when a
 * screen is shown and stops them when it is hidden. Classes annotated as connection-independent
 * never start services; showing or hiding them only records the time. When the app becomes visible
 * again more than one second after being hidden, a background thread re-registers and refreshes
 * friends, credit, call and message history. A lock flag that the thread sets and clears keeps
 * further refreshes from starting while one runs, and incoming-call and call-bar screens never
 * start one.
 */
package com.belmevia.sdk.lib.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.activities.SCIncomingCallFragmentActivity;
import com.belmevia.sdk.pub.annotations.SCConnectionIndependent;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.util.SimpleLock;

public class VisibilityManager {

	private static VisibilityManager __instance = new VisibilityManager();
	/**
	 * When false, setVisible only updates the visibility flag and timestamps.
	 */
	private boolean _enableStartStopServices = true;
	private boolean _isVisible = false;
	/**
	 * Zero means the app was never hidden, so the first show triggers no refresh.
	 */
	private long _lastNotVisibleTime = 0;
	/**
	 * The last non-independent class shown while services were enabled; it is never reset on hide.
	 */
	private Class _visibleClass = null;
	private final SimpleLock _refreshAppDataLock = new SimpleLock();

	public static VisibilityManager instance() {
		return __instance;
	}

	public VisibilityManager() {
	};

	public boolean isStartStopServicesEnabled() {
		return _enableStartStopServices;
	}

	public void enableStartStopServices(boolean value) {
		Ln.d("fc_tmp", "VisibilityManager.enableStartStopServices() - %b", value);
		_enableStartStopServices = value;
	}

	public boolean isVisible() {
		return _isVisible;
	}

	public void setVisible(final Class<?> visibleClass, boolean show) {
		Ln.d("fc_tmp", "VisibilityManager.setVisibility() - %b - %s", show,
				visibleClass);
		// Runs before _isVisible is updated, so it sees the previous state.
		handleAppToForeground(visibleClass, show);
		_isVisible = show;
		
		boolean isConnectionIndependent =  visibleClass.isAnnotationPresent(SCConnectionIndependent.class);
		if(isConnectionIndependent){
			// Stamped on both show and hide for these classes.
			_lastNotVisibleTime = System.currentTimeMillis();
			Ln.d("fc_tmp", "VisibilityManager.setVisibility() - class is connection-indpendent (don't start services): %s", visibleClass);				
		}else{
			if (_enableStartStopServices && show) {
				_visibleClass = visibleClass;
				C2CallServiceManager.instance().startServices(C2CallSdk.instance().getContext());
			} else if (_enableStartStopServices) {
				// Hide time used by the one-second check on the next show.
				_lastNotVisibleTime = System.currentTimeMillis();
				C2CallServiceManager.instance().stopServices(
						RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL);
			}
			Ln.d("fc_tmp", "FriendCaller in foreground: %b - %s", _isVisible, _visibleClass);
		}
	}

	private void handleAppToForeground(final Class visibleClass, boolean show) {
		// Example: hidden at 10000 ms and shown at 10500 ms gives 500, no refresh; shown at 11200
		// ms gives 1200, so refresh.
		if (!_isVisible && show && _lastNotVisibleTime > 0
				&& (System.currentTimeMillis() - _lastNotVisibleTime) > 1000) {
			Ln.d("fc_tmp", "FriendCaller comes to foreground... %s",
					visibleClass);
			refreshApplicationData(visibleClass);
		}
	}

	private boolean blockRefreshing(Class visibleClass) {
		// Blocks when no class is given, a refresh is running, or the class is or extends the
		// incoming-call or call-bar activity.
		return visibleClass == null
				|| _refreshAppDataLock.isTrue() || SCIncomingCallFragmentActivity.class.isAssignableFrom(visibleClass) || SCCallbarFragmentActivity.class.isAssignableFrom(visibleClass)
				;
	}

	private class RefreshAppDataThread extends Thread {
		private final Class _visibleClass;

		public RefreshAppDataThread(Class visibleClass) {
			_visibleClass = visibleClass;
		}

		@Override
		public void run() {
			try {
				// The flag is set inside the new thread and cleared in finally, so blockRefreshing
				// sees it only once the thread has started.
				_refreshAppDataLock.setValue(true);
				if (_visibleClass != null) {
					Ln.d("fc_tmp", "FriendCaller register after being back in front.... %s",
							_visibleClass);
					// Re-registers only when a SIP handler exists; the data refreshes run either
					// way.
					if(SipMediator.getSipHandler()!= null){
						SipMediator.getSipHandler().register(
								RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL,
								false);
					}
					
				}
				// The refreshes run in order; an exception skips the rest and only prints its
				// trace.
				C2CallServiceMediator.instance().refreshFriends();
				C2CallServiceMediator.instance().refreshUserCredit();																					
				C2CallServiceMediator.instance().refreshCallHistory();
				C2CallServiceMediator.instance().refreshMSGHistory();
			}catch(Exception e){
				e.printStackTrace();
			}
			finally {
				_refreshAppDataLock.setValue(false);
			}

		}
	}

	private void refreshApplicationData(Class visibleClass) {
		if (blockRefreshing(visibleClass)) {
			Ln.d("fc_tmp",
					"VisibilityManager - Block refershing! - lock: %b; class: %s",
					_refreshAppDataLock.isTrue(), visibleClass);
		} else if (visibleClass != null) {
			new RefreshAppDataThread(visibleClass).start();
		}
	}
}
