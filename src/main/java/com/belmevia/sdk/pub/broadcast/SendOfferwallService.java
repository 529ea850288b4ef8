/*
 * Periodically renews the session and reloads offers in the background. init schedules a repeating
 * wake-up alarm back to this receiver. Each alarm is ignored during the off-hours window, while a
 * call is running or when the mediator is missing. Otherwise a partial wake lock is taken and a
 * WorkerThread checks the active network, renews the session and reloads offers, releasing the
 * lock when it finishes.
 */
package com.belmevia.sdk.pub.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Pair;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.offerwall.common.MetaOfferProvider;
import com.belmevia.sdk.lib.util.extra.NetExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class SendOfferwallService extends BroadcastReceiver{
	
	public static final int DEFAULT_SEND_OFFERWALL_INTERVAL = 3480;   //=58min.
	/**
	 * Hours (first, second) that bound the off window: work runs only in hours strictly between
	 * second and first; see isOffTime.
	 */
	public static final Pair<Integer,Integer> OFF_TIME = new Pair<Integer, Integer>(22, 7);

	private static SendOfferwallService __instance = null; 
	private AlarmManager                _alarmMgr = null;
	private PendingIntent               _pendingIntent = null;
	private int                         _alarmInterval = 0;
	private boolean                     _isInitialized = false;
	private final boolean                     _hasStarted;

	public static SendOfferwallService instance() {
		if (__instance == null) {
			__instance = new SendOfferwallService();
		}
		return __instance;
	}
	
	/**
	 * Same rule as unlock: nothing is acquired or released while a call is running or when the
	 * mediator is null.
	 */
	public static void lock(){
		try{
			if(C2CallServiceMediator.instance() != null && C2CallServiceMediator.instance().isCallRunning() == false){
				WakeLockExtra.instance().acquirePartial();
			}
			
		}catch(Exception ex){
			Ln.e("fc_offerwall", "* * * Warning: SendOfferwallService - Error getting Lock: %s", ex.getMessage());
		}
    	
    }
    
    public static void unlock(){
		if(C2CallServiceMediator.instance() != null && C2CallServiceMediator.instance().isCallRunning() == false){
			WakeLockExtra.instance().releasePartial();
		}
    }

    public SendOfferwallService(){
    	_hasStarted = false;
    }
    
	public SendOfferwallService init(Context context, int alarmIntervalSeconds) {
		Ln.d("fc_offerwall", "SendOfferwallService.init: %d", alarmIntervalSeconds);
		_isInitialized = false;		
		// Cancels any alarm from an earlier init before scheduling a new one.
		stop();
		_alarmInterval = alarmIntervalSeconds;
		_alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SendOfferwallService.class);
		_pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The first run comes 120 s after init, then every alarmIntervalSeconds (the default 3480
		// gives 3,480,000 ms), on elapsed realtime and waking the device.
		_alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 120000,
				_alarmInterval * 1000, __instance._pendingIntent);
		
		_isInitialized = true;
		Ln.d("fc_offerwall", "SendOfferwallService.init... - done");
		return this;
	}
	
	public boolean isInitialized(){
		return _isInitialized;
	}

	public void stop() {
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
		Ln.d("fc_offerwall", " SendOfferwallService.onReceive()");
		if(isOffTime()){
			Ln.d("fc_offerwall", "SendOfferwallService.onReceive() - off-time -> ignore");
			return;
		}
		
		if(C2CallServiceMediator.instance() == null || C2CallServiceMediator.instance().isCallRunning()){
			Ln.d("fc_offerwall", "* * * Warning: SendOfferwallService.onReceive() - FriendCallerService not connected or running call -> ignore");
			return;
		}

		try{
			// The wake lock taken here is released by the WorkerThread in its finally block.
			lock();
			new WorkerThread().start();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
		
	boolean isOffTime(){
		// Time set to now uses the device's local time zone.
		Time now = new Time();
		now.setToNow();
		// Off unless the local hour is strictly between 7 and 22. Hours 8 through 21 are active,
		// so 7:59 counts as off (hour 7), 21:59 is on and 22:00 is off.
		boolean offTime = !(now.hour < OFF_TIME.first && now.hour > OFF_TIME.second);
		Ln.d("fc_offerwall", " SendOfferwallService.isOffTime() - Local Time: %d:%d -> %b", now.hour, now.minute, offTime);
		return offTime;
	}

	private class WorkerThread extends Thread {

		@Override
		public void run() {
			try {
				Ln.d("fc_offerwall", "SendOfferwallService: Alarm received");
				NetworkInfo ni = NetExtra.getActiveNetwork(C2CallSdk.instance().getContext());
				Ln.d("fc_offerwall", "SendOfferwallService - active network: %s", ni);				
				// No active network, or one that is not connected, ends this run quietly, and the
				// next alarm tries again.
				if(ni == null || ni.isConnected() == false){
					Ln.d("fc_offerwall", "SendOfferwallService - not connected to NetworkInterface: %s", ni);
					return;
				}
				
				boolean success = C2CallServiceMediator.instance().renewSession();
				Ln.d("fc_offerwall", "SendOfferwallService - renewed session. Success: %b", success);
				if(!success){
					// A failed renewal marks the session invalid and skips the reload.
					C2CallSessionHandler.instance().invalidateSession();
					return;
				}
				Ln.d("fc_offerwall", "SendOfferwallService - reloading offers...");
				MetaOfferProvider.instance().reload(false);
				Ln.d("fc_offerwall", "SendOfferwallService - reloading offers... - done");
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception cancels the repeating alarm, so sending stops until init runs
				// again.
				stop();
			}
			finally{
				unlock();
			}
		}

	}

}
