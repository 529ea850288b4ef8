/*
 * Renews the server session on a repeating wake-up alarm. init cancels any earlier alarm and
 * schedules a broadcast back to this receiver. Each delivery starts a WorkerThread, which takes
 * the partial and Wi-Fi locks and asks the service mediator to renew the session. If renewal
 * fails, the worker invalidates the session through the session handler. stop cancels the alarm
 * and releases the locks.
 */
package com.belmevia.sdk.pub.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;

/**
 * 
 * This is a top level class which is responsible for renewing the session in
 * regular intervals.
 * 
 */
public class SessionGuard extends BroadcastReceiver {

	/**
	 * init multiplies this by 1000, so 9000 gives an alarm period of 9,000,000 ms.
	 */
	public static final int DEFAULT_RENEW_SESSION_INTERVAL = 9000; // In seconds

	private static SessionGuard __instance = null;
	private AlarmManager _alarmMgr;
	private PendingIntent _pendingIntent;
	private int _alarmInterval;
	private boolean _isInitialized = false;
	private final boolean _hasStarted;
    
	// Singleton pattern
	public static SessionGuard instance() {
		if (__instance == null) {
			__instance = new SessionGuard();
		}
		return __instance;
	}

	/**
	 * Locks are taken only when the mediator exists and no call is running. Exceptions here are
	 * logged and swallowed, while unlock lets them propagate.
	 */
	public static void lock() {
		try {
			
			if (C2CallServiceMediator.instance()!= null && !C2CallServiceMediator.instance().isCallRunning()) {
				WakeLockExtra.instance().acquirePartial();
				WakeLockExtra.instance().acquireWifi();
			}

		} catch (Exception e) {
			Ln.e("fc_wifi", "Error getting Lock: %s", e.getMessage());
		}
	}

	public static void unlock() {
		
		if (C2CallServiceMediator.instance() != null && !C2CallServiceMediator.instance().isCallRunning()) {

			WakeLockExtra.instance().releasePartial();
			WakeLockExtra.instance().releaseWifi();
		}
	
	}

	public SessionGuard() {
		_hasStarted = false;
        

	}

	public SessionGuard init(Context context, int alarmInterval) {

		Ln.d("fc_wifi", "SessionGuard.init: %d", alarmInterval);
		_isInitialized = false;
        // Cancels the earlier alarm while its pending intent is still held, before that intent is
        // replaced below.
        stop();
		_alarmInterval = alarmInterval;
		_alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
        Intent intent = new Intent(context, SessionGuard.class);
		// The first broadcast comes 60,000 ms after init, then one every _alarmInterval seconds.
		_pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set the alarm here.
        _alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+60000L,
                _alarmInterval * 1000, __instance._pendingIntent);

			_isInitialized = true;
		return this;
	}

	public boolean isInitialized() {
		return _isInitialized;
	}
	
	public void stop() {
		
		try {
			unlock();
			if(_alarmMgr != null) {
				_alarmMgr.cancel(_pendingIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each alarm starts its own thread so onReceive returns at once. Nothing checks whether an
	 * earlier renewal is still running.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// This will be called regularly according to the alarm interval
		// passed to init().
        new WorkerThread().start();
	}

	private class WorkerThread extends Thread {

		@Override
		public void run() {

			try {
				Ln.d("fc_wifi", "SessionGuard: Alarm received");
				lock();
				boolean success = C2CallServiceMediator.instance().renewSession();

				if (!success) {
					C2CallSessionHandler.instance().invalidateSession();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including one from a null mediator, cancels the alarm until init
				// runs again.
				stop();
			} finally {
				unlock();
			}
		}
	}

}
