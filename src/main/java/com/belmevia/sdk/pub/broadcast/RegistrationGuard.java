/*
 * Keeps the SIP account registered by re-registering on a repeating wake-up alarm. init cancels
 * any earlier alarm, builds the PendingIntent that targets this receiver and subscribes to the
 * online-status provider; the first Online status then starts the alarm. Each alarm spawns a
 * RegistrationThread that, when the network is connected, holds wake and Wi-Fi locks around
 * handleRegister. handleRegister re-registers and starts a reconnect when registration fails, the
 * session is invalid or the client is not online.
 */
package com.belmevia.sdk.pub.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.util.OnlineStatusDispatcher;
import com.belmevia.sdk.lib.util.extra.NetExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.data.IDataChangedListener;

/**
 * This receiver triggers a SIP registration periodically with the interval
 * given to init(). The purpose is to keep the SIP account registered. If the
 * registration fails or the session is invalid, a reconnect is started.
 */
public class RegistrationGuard extends BroadcastReceiver implements IDataChangedListener<SCConnectivityStatus> {
	
	/**
	 * Time interval in seconds in which the device will try to keep a 
	 * SIP-connection in background, if enabled.
	 */
	public static int DEFAULT_REGISTRATION_INTERVAL = 360;   //=6min.

	/**
	 * Created lazily by instance(). The alarm broadcast reaches a receiver object that the system
	 * creates, which is why the thread calls handleRegister through instance().
	 */
	private static RegistrationGuard __instance = null;
	private static long _lastRegistrationTime = System.currentTimeMillis();
	private AlarmManager                _alarmMgr = null;
	private PendingIntent               _pendingIntent = null;
	private int                         _alarmInterval = 0;
	private boolean                     _isInitialized = false;
	private boolean                     _hasStarted = false;
	private boolean                     _isFirstRegister = true;



	public static RegistrationGuard instance() {
		if (__instance == null) {
			__instance = new RegistrationGuard();
		}
		return __instance;
	}
	
	public static RegistrationGuard initInstance(Context context, int alarmIntervalSeconds){
		RegistrationGuard.instance().init(context, alarmIntervalSeconds);
		return __instance;
	}
	/**
	 * Acquires a partial wake lock and a wifi lock, unless a call is running.
	 */
    public static void lock(){
		try{
			// Both lock and unlock do nothing while a call is running or when the mediator
			// instance is null.
			if(C2CallServiceMediator.instance() != null && C2CallServiceMediator.instance().isCallRunning() == false){
				WakeLockExtra.instance().acquirePartial();
				WakeLockExtra.instance().acquireWifi();				
			}
			
		}catch(Exception ex){
			Ln.e("fc_wifi", "Error getting Lock: %s", ex.getMessage());
		}
    	
    }
    
    public static void unlock(){
		if(C2CallServiceMediator.instance() != null && C2CallServiceMediator.instance().isCallRunning() == false){
			WakeLockExtra.instance().releasePartial();
			WakeLockExtra.instance().releaseWifi();				
		}
    }

	public RegistrationGuard init(Context context, int alarmIntervalSecond) {
		Ln.d("fc_wifi", "RegistrationGuard.init: %d", alarmIntervalSecond);
		// The flags are reset before stop() so a second init can start the alarm again.
		_isInitialized = false;
		_hasStarted = false;
		_isFirstRegister = true;
		stop();
		// Intervals above 50 s are cut by 5 s: the default 360 gives a 355 s alarm period, and
		// handleRegister then passes 365 as the register timeout. Intervals of 50 or less are kept
		// as they are.
		_alarmInterval = alarmIntervalSecond > 50 ? alarmIntervalSecond - 5 : alarmIntervalSecond;
		_alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, RegistrationGuard.class);
		// The component and request code are the same on every init, so this PendingIntent matches
		// the one an earlier init scheduled and stop() can cancel it.
		_pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		_isInitialized = true;
		// the repeating alarm is started once the client is online (see onDataChanged): at once if
		// it is online already
		Providers.getOnlineStatusProvider().addDataChangedListener(this, true);
		
		Ln.d("fc_wifi", "RegistrationGuard.init - done.");
		return this;
	}
	
	public boolean isInitialized(){
		return _isInitialized;
	}

	public void stop() {
		Ln.d("fc_wifi", "RegistrationGuard: stop");
		try {
			unlock();
	        if(_alarmMgr != null){
	        	_alarmMgr.cancel(_pendingIntent);
	        }
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The work moves to a new thread so onReceive returns quickly.
		new RegistrationThread(context).start();
	}

	private class RegistrationThread extends Thread {

		private final Context _context;

		public RegistrationThread(Context context) {
			_context = context;
		}

		@Override
		public void run() {
			try {
				boolean isConnected = NetExtra.isConnected(_context);
				Ln.d("fc_wifi", "RegistrationGuard: - Alarm received; isConnected: %b", 
						isConnected);
				if(isConnected){
					// Locks are taken only when connected, but the unlock in finally runs in every
					// case.
					lock();
					RegistrationGuard.instance().handleRegister();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				unlock();
			}
		}

	}

	private void handleRegister(){
		try {
			Ln.d("fc_wifi", "+ + + + New Register... timeout: %d", _alarmInterval + 10);
			if (SipMediator.getSipHandler() != null) {
				boolean success = SipMediator.getSipHandler().register(_alarmInterval + 10, false);
				if(!success || !C2CallSessionHandler.instance().isSessionValid()){
					Ln.e("fc_wifi", "* * *Connection lost!");
					// The offline event and the reconnect run on a separate thread, so this
					// registration thread finishes and releases its locks without waiting for the
					// reconnect.
					new Thread() {
						@Override
						public void run() {
							C2CallServiceMediator.instance().getEventListener().onEvent(NotifyStatusChangeEvent.createOfflineEvent());
							C2CallServiceMediator.instance().reconnect();
						}
					}.start();
				}
				else if(OnlineStatusDispatcher.instance().getCurrentStatus() != SCConnectivityStatus.Online){
					Ln.e("fc_wifi", "* * * Warting: Cient is offline after registration -> Falling back and reconnect!");
					if(!C2CallServiceMediator.instance().isCallRunning()){
						C2CallServiceMediator.instance().reconnect();
					}
					else{
						Ln.e("fc_wifi", "... there is an active call running -> block reconnect!");
					}
				}
				Ln.d("fc_wifi", "+ + + + New Register... - done - success: %b", success);
				// Updated after every attempt made with a SIP handler, whatever the outcome.
				_lastRegistrationTime = System.currentTimeMillis();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onDataChanged(SCConnectivityStatus data) {
		// Starts the alarm at most once per init. A null status, an earlier start or a missing
		// init leaves it unchanged, and only Online starts it.
		if (data != null && !_hasStarted && _isInitialized) {
			if (data == SCConnectivityStatus.Online) {
				Ln.d("fc_wifi", "RegistrationGuard - Starting repeating alarm....");
				// The first alarm fires 15 s after going online, then repeats every _alarmInterval
				// seconds (355000 ms for the default), measured on elapsed realtime and waking the
				// device.
				_alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + 15000,
						_alarmInterval * 1000, __instance._pendingIntent);
				_hasStarted = true;
			}
		}		
	}

}
