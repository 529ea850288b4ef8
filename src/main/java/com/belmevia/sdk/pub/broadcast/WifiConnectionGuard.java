/*
 * Sends a periodic SIP OPTIONS heartbeat while Wi-Fi is enabled. init cancels any earlier alarm,
 * prepares a broadcast PendingIntent and registers for online-status changes. The repeating alarm
 * itself is set later, in onDataChanged, on the first Online status. Each alarm reaches onReceive,
 * which skips starting a worker while _workerThread still holds one. The worker checks Wi-Fi,
 * takes the locks and calls handleHeartbeat on the singleton. _workerThread, guarded by _lock for
 * the check, is the shared state that keeps heartbeats from overlapping.
 */
package com.belmevia.sdk.pub.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.telnevex.sip.SipHandler;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.data.IDataChangedListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class WifiConnectionGuard extends BroadcastReceiver implements IDataChangedListener<SCConnectivityStatus>{

    /**
     * onDataChanged multiplies this by 1000, so the default gives a 30,000 ms alarm period.
     */
    public static final int DEFAULT_HEARTBEAT_INTERVAL = 30; // In seconds
    
	private static WifiConnectionGuard __instance;
	private AlarmManager _alarmMgr;
	private PendingIntent _pendingIntent;
	private int _alarmInterval;
	private DatagramSocket _socket;
	private InetAddress _pingAddress;
	private int _pingPort;
	private DatagramPacket _packet;
	private Thread _workerThread;
	private Object _lock = new Object();
	private final byte[] _pingBbuffer = new byte[16];
	private boolean _isInitialized = false;
	private boolean _hasStarted = false;


	public static WifiConnectionGuard instance() {
		if (__instance == null) {
			__instance = new WifiConnectionGuard();
		}
		return __instance;
	}

	/**
	 * Replaces any existing singleton with a fresh object, so later instance() calls return this
	 * one and heartbeats use its interval.
	 */
	public static WifiConnectionGuard initInstance(Context context, int alarmInterval) {
		__instance = new WifiConnectionGuard();
		__instance.init(context, alarmInterval);
		return __instance;
	}
	
	public static void lock() {

		try {

			if (C2CallServiceMediator.instance() != null && !C2CallServiceMediator.instance().isCallRunning()) {
				// Unlike SessionGuard.lock, this passes 120000L to acquirePartial.
				WakeLockExtra.instance().acquirePartial(120000L);
				WakeLockExtra.instance().acquireWifi();
			}

		} catch (Exception e) {
			Ln.e("fc_wifi", "Error getting Lock: %s", e.getMessage());
		}
	}

	public static void unlock() {
		
		if(C2CallServiceMediator.instance() != null && !C2CallServiceMediator.instance().isCallRunning()) {

			WakeLockExtra.instance().releasePartial();
			WakeLockExtra.instance().releaseWifi();
		}
	}

	public WifiConnectionGuard init(Context context, int alarmInterval) {
		Ln.d("fc_wifi", "WifiConnectionGuard.init() - interval: %d", alarmInterval);
		_isInitialized = false;
		stop();
		// Cleared so that the next Online status after this init can start the alarm.
		_hasStarted = false;
		_alarmInterval = alarmInterval;
		_alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, WifiConnectionGuard.class);
		_pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
			_isInitialized = true;
			
			// This registration is the only path to starting the alarm; init itself sets none.
			Providers.getOnlineStatusProvider().addDataChangedListener(this, true);
			return this;
	}

	public boolean isInitialized() {
		return _isInitialized;
	}
	
	public void stop() {
		
		Ln.d("fc_wifi", "WifiConnectionGuard.stop()");
		try {
			unlock();
			if(_alarmMgr != null) {
				_alarmMgr.cancel(_pendingIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onReceive(Context context, Intent intent) {
		// This will be called regularly according to the alarm interval
		// passed to init().
		
		synchronized(_lock) {
			// A non-null worker means the previous heartbeat has not finished, so this alarm is
			// dropped instead of overlapping it.
			if(_workerThread != null) {
				Ln.w("fc_wifi", "* * * Warning: WifiConnectionGuard.onReceive() - worker thread already running -> ignore this one");
				return;
			}
			
			_workerThread = new WorkerThread(context);
		}
		
		_workerThread.start();
		
	}
	
	

	private void handleHeartbeat() {

		SipHandler sipHandler = SipMediator.getSipHandler();
		
		if(sipHandler == null) {
			Ln.w("fc_wifi", "* * * Warning: WifiConnectionGuard.handleHeartbeat() - sipHandler is null");
			return;
		}
			
		try {

			// getByName can block on a DNS lookup, and here it runs on the worker thread. The
			// resolved address is used only for logging and the check below.
			InetAddress address = InetAddress.getByName(sipHandler.getSipProxy());
			int port = sipHandler.getSipPort();

			Ln.d("fc_wifi", "WifiConnectionGuard.handleHeartbeat() - address: %s, port: %d", address, port);
			// A port of 0 skips the OPTIONS request, but the method still logs done.
			if(address != null && port != 0) {
				// Passes the interval in seconds, for example 30 for the default.
				boolean success = sipHandler.sendOptions(_alarmInterval);
				Ln.d("fc_wifi", "WifiConnectionGuard.handleHeartbeat() - success: %b", success);
			}
			
			Ln.d("fc_wifi", "WifiConnectionGuard.handleHeartbeat() - done");

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private class WorkerThread extends Thread {
		
		private final Context _context;
		
		public WorkerThread(Context context) {
			_context = context;
		}
		
		@Override
		public void run() {

			try {
				Ln.d("fc_wifi", "WifiConnectionGuard: %s", "Alarm received");

				WifiManager connManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
				// With Wi-Fi disabled, no lock is taken and no heartbeat is sent for this alarm.
				if(connManager.isWifiEnabled()) {
					lock();
					
					// Runs on the singleton, so it uses the singleton's _alarmInterval, which may
					// belong to a different object than the receiver handling this broadcast.
					WifiConnectionGuard.instance().handleHeartbeat();

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Clearing the field on every path, exceptions included, lets the next alarm start
				// a worker.
				_workerThread = null;
				unlock();
			}
		}
	}

	/**
	 * Starts the alarm at most once per init() call, on the first Online status after it. The
	 * first firing is immediate, then it repeats every _alarmInterval seconds.
	 */
	@Override
	public void onDataChanged(SCConnectivityStatus data) {
		// stop does not reset _hasStarted, so after stop only a new init lets an Online status
		// restart the alarm.
		if(data != null && !_hasStarted && _isInitialized) {
			if(data == SCConnectivityStatus.Online) {
				Ln.d("fc_wifi", "Starting repeating alarm....");
				_alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 
						_alarmInterval * 1000, __instance._pendingIntent);
				_hasStarted = true;
			}
		}
	}
}
