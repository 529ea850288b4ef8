/*
 * Merges two inputs into one connectivity status: the device connectivity from ConnectivityHandler
 * and the online status from OnlineStatusProvider. init must be called first to attach both
 * sources; until then the status stays at its initial value. Each source change stores its value
 * and calls notifyConnectivityChanged. That method compares the merged status with the last one
 * sent and pushes it to weakly held listeners, each on its own thread. Every state change and
 * listener operation locks this instance.
 */
package com.belmevia.sdk.lib.util;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.statuschange.OnlineStatusProvider;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.core.IConnectivityListener;
import com.belmevia.sdk.pub.data.IDataChangedListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

public class OnlineStatusDispatcher {
	/**
	 * Created eagerly, so instance() works before init, but no source is attached until init runs.
	 */
	private static OnlineStatusDispatcher __instance = new OnlineStatusDispatcher();

	public static OnlineStatusDispatcher instance() {
		return __instance;
	}

	/**
	 * Can be called again to switch sources. Null for either argument throws IllegalStateException
	 * before any state is touched.
	 */
	public static void init (final OnlineStatusProvider onlineStatusProvider,
			final ConnectivityHandler connectivityDispatcher) {
		Ln.d("fc_onlinestatus", "OnlineStatusDispatcher.init()");
		if(onlineStatusProvider == null || connectivityDispatcher == null) {
			throw new IllegalStateException();
		}

		if(__instance == null) {
			__instance = new OnlineStatusDispatcher();
		}

		// Clears the status history and detaches from the previous sources so they no longer
		// notify this instance. Listeners added through addListener are kept.
		__instance.reset();
		__instance.releaseListeners();

		__instance._onlineStatusProvider = onlineStatusProvider;
		__instance._connectivityDispatcher = connectivityDispatcher;
		// Seeds the connectivity part with the current value so getCurrentStatus is correct before
		// the first change event.
		__instance._lastConnectivityStatus = connectivityDispatcher.getStatus();

		onlineStatusProvider.addDataChangedListener(__instance._onlineStatusListener);
		connectivityDispatcher.addListener(__instance._connectitvityListener);
	}

	private OnlineStatusDispatcher() {

	}

	private void reset() {
		Ln.d("fc_onlinestatus", "OnlineStatusDispatcher.reset()");
		_lastOnlineStatus = SCConnectivityStatus.None;
		_prevStatus = SCConnectivityStatus.None;
		_wasConnectedAtLeastOnce = false;
	}

	public synchronized void stop() {
		// Cancelling a java.util.Timer is permanent, and the field is final, so this instance
		// cannot use the timer again after stop.
		if(_refreshTimer != null)
			_refreshTimer.cancel();

		releaseListeners();
	}

	private void releaseListeners() {
		if(_onlineStatusProvider != null) {
			_onlineStatusProvider.removeDataChangedListener(_onlineStatusListener);
		}

		if(_connectivityDispatcher != null) {
			_connectivityDispatcher.removeListener(_connectitvityListener);
		}
	}

	private SCConnectivityStatus getLastOnlineStatus() {
		return _lastOnlineStatus;
	}

	private SCConnectivityStatus getLastConnectivityStatus() {
		return _lastConnectivityStatus;
	}

	public SCConnectivityStatus getCurrentStatus() {
		// Connectivity overrides online status: unless connectivity is Online the result is
		// Offline. With connectivity Online and online status still None, the result is None.
		return getLastConnectivityStatus() == SCConnectivityStatus.Online ? getLastOnlineStatus() : SCConnectivityStatus.Offline;
	}

	private OnlineStatusProvider _onlineStatusProvider;
	private ConnectivityHandler _connectivityDispatcher;
	private final IConnectivityListener _connectitvityListener = new OnConnectiviyChangeListener();
	private final IDataChangedListener<SCConnectivityStatus> _onlineStatusListener = new OnOnlineStatusChangeListener();
	/**
	 * Holds weak references, so a listener with no other strong reference can be collected and is
	 * then skipped when notifying.
	 */
	private final Set<WeakReference<IConnectivityListener>> _listeners = new HashSet<WeakReference<IConnectivityListener>>();
	private SCConnectivityStatus _lastOnlineStatus = SCConnectivityStatus.None;
	private SCConnectivityStatus _lastConnectivityStatus = SCConnectivityStatus.None;
	private SCConnectivityStatus _prevStatus = SCConnectivityStatus.None;
	private boolean _wasConnectedAtLeastOnce = false;

	private final Timer _refreshTimer = new Timer();

	private class OnOnlineStatusChangeListener implements
	IDataChangedListener<SCConnectivityStatus> {

		@Override
		public void onDataChanged(final SCConnectivityStatus data) {
			synchronized (OnlineStatusDispatcher.this) {
				// Null updates are ignored and keep the previous online status.
				if(data != null) {
					_lastOnlineStatus = data;
					notifyConnectivityChanged(_lastOnlineStatus);
				}
			}
		}

	}

	private class OnConnectiviyChangeListener implements IConnectivityListener {
		@Override
		public void onConnectivityChanged(final SCConnectivityStatus status) {
			Ln.d("fc_onlinestatus", "+++++++++++ onConnectivityChanged() - status: %s", status);
			synchronized (OnlineStatusDispatcher.this) {
				// Stored before notifying so getCurrentStatus inside notifyConnectivityChanged
				// already sees the new value.
				_lastConnectivityStatus = status;
				notifyConnectivityChanged(status);
			}
		}

		@Override
		public void onConnectivityRefresh(SCConnectivityStatus status) {
			// do nothing
		}
	}


	private synchronized void notifyConnectivityChanged(final SCConnectivityStatus status) {
		final SCConnectivityStatus currentStatus = getCurrentStatus();
		// The preference defaults to true when unset. While it is true, every source event reaches
		// listeners even if the merged status is unchanged.
		final boolean isConnectionDirty = GlobalPrefs.instance().getBoolean("sc_connection_dirty", true);
		Ln.d("fc_onlinestatus", "OnlineStatusDispatcher - current: %s, previous: %s, new: %s, dirty: %b",
				currentStatus,
				_prevStatus,
				status,
				isConnectionDirty);

		// Example: previous Online, current Online and dirty false means nothing is sent. If
		// current turns Offline, Offline is stored as previous and listeners are told.
		if(currentStatus != _prevStatus || isConnectionDirty) {
			_prevStatus = currentStatus;
			if(currentStatus == SCConnectivityStatus.Online) {
				_wasConnectedAtLeastOnce = true;
			}

			Ln.d("fc_onlinestatus", "\t----> new current status: %s", getCurrentStatus());
			// Listeners get the raw status from the triggering source, not currentStatus. Each
			// gets its own new thread, so delivery order and thread are not fixed. Cleared
			// references are skipped but stay in the set.
			for(final WeakReference<IConnectivityListener> curListenerRef : _listeners) {
				if(curListenerRef.get() != null)
					new FireConnectivityChangedThread(curListenerRef.get(), status, true).start();
			}
		}

	}

	public synchronized void addListener(final IConnectivityListener listener) {
		addListener(listener, true);
	}

	public synchronized void addListener(final IConnectivityListener listener, final boolean initialNotify) {
		if(!containsListener(listener)) {
			_listeners.add(new WeakReference<IConnectivityListener>(listener));
			// New listeners immediately get the merged status on a separate thread, even before
			// any source event has arrived.
			if(_prevStatus != null && initialNotify) {
				new FireConnectivityChangedThread(listener, getCurrentStatus(), true).start();
			}
		}
	}

	public synchronized boolean removeListener(final IConnectivityListener listener) {
		boolean result = false;
		for(final WeakReference<IConnectivityListener> curListenerRef : _listeners) {
			// Matches by identity because WeakReference does not compare referents. Returning
			// right after remove avoids continuing an iteration over a set that was just modified.
			if(curListenerRef.get() != null && listener == curListenerRef.get()) {
				_listeners.remove(curListenerRef);
				return true;
			}
		}
		return result;
	}

	private synchronized boolean containsListener(final IConnectivityListener listener) {
		boolean result = false;

		for(final WeakReference<IConnectivityListener> curListenerRef : _listeners) {
			if(curListenerRef.get() != null && listener == curListenerRef.get())
				return true;
		}

		return result;
	}

	/**
	 * Delivers one status to one listener off the caller's thread, so a slow listener does not
	 * hold the dispatcher lock. A listener's exception is printed and does not reach the
	 * dispatcher.
	 */
	private class FireConnectivityChangedThread extends Thread {
		private final IConnectivityListener _listener;
		private final SCConnectivityStatus _status;
		private final boolean _isChanged;

		public FireConnectivityChangedThread(final IConnectivityListener listener, final SCConnectivityStatus status, final boolean isChanged) {
			_listener = listener;
			_status = status;
			_isChanged = isChanged;
		}

		@Override
		public void run() {

			try {
				// Every construction shown passes true, so onConnectivityRefresh is not reached
				// from here.
				if(_isChanged)
					_listener.onConnectivityChanged(_status);
				else _listener.onConnectivityRefresh(_status);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}


		}
	}

	public boolean wasConnectedAtLeastOnce() {
		return _wasConnectedAtLeastOnce;
	}

	public boolean isOnline() {
		return instance().getCurrentStatus() == SCConnectivityStatus.Online;
	}
}
