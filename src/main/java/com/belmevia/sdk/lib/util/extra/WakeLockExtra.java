/*
 * A singleton that holds the power and Wi-Fi managers and at most one lock of each kind: full and
 * bright screen locks, a partial CPU lock, a proximity screen-off lock and two Wi-Fi locks. init
 * must run first; until then every acquire and release only logs an error. Each lock is made
 * non-reference-counted, so a single release frees it however many acquires ran, and releaseAll
 * drops everything. Whether the device supports a proximity lock is worked out in init through
 * reflection.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WakeLockExtra {

	/**
	 * Held weakly, so the singleton does not keep the application context alive;
	 * acquireProximityLock reads the settings through it.
	 */
	private static WeakReference<Context> __appContext = null;
	
	private static WakeLockExtra __instance = new WakeLockExtra();
		
	
	private PowerManager _powerManager = null;
	private WifiManager _wifiManager = null;
	
	private PowerManager.WakeLock _wakeLock = null;
	private PowerManager.WakeLock _brightWakeLock = null;
	private PowerManager.WakeLock _partialWakeLock = null;
	private PowerManager.WakeLock _proximityLock = null;
	
	private WifiManager.WifiLock _wifiLock = null;
	private WifiManager.WifiLock _wifiHighPrefLock = null;
	
	/**
	 * The wake lock level for the proximity lock, or null when the device lacks it or the lookup
	 * failed; null disables the proximity lock.
	 */
	private Integer _proximityWakeLockId = null;
	
	/**
	 * The cached Wi-Fi mode value found by reflection: -1 means the constant was not found, and
	 * null means it has not been looked up yet.
	 */
	private Integer _WIFI_MODE_FULL_HIGH_PERF = null;
	
	public static WakeLockExtra instance() {
		return __instance;
	}

	
	public void init(Context context) {
		
		_powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		__appContext = new WeakReference<Context>(context.getApplicationContext());
		_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		
		// Needs _powerManager set above, since the lookup queries it.
		initProximityWakeLockId();
	}
	
	/**
	 * Any reflection failure is printed and leaves _proximityWakeLockId null, so proximity locking
	 * is then simply unavailable.
	 */
	private void initProximityWakeLockId() {
		try {
			if(_powerManager != null) {
				
				if(DeviceExtra.getApiLevel() < 17) {
					initProximity_API16();
				}
				else {
					initProximity_API17();
				}
								
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void initProximity_API16() throws Exception {
		
		_proximityWakeLockId = null;
		
		final Method getWakeLockFlagsMethod = _powerManager.getClass().getDeclaredMethod("getSupportedWakeLockFlags");
		final int wakeLockFlags = (Integer) getWakeLockFlagsMethod.invoke(_powerManager);

		final Field proxWakeLock = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
		final Integer value = (Integer)proxWakeLock.get(null);
			
			
	    // The lock is supported only if the proximity flag's bit is set in the mask of supported
	    // flags.
	    if((value.intValue() & wakeLockFlags) != 0)
		{
			_proximityWakeLockId = value; 
		}
	    else {
	    	_proximityWakeLockId = null;
	    }
	}
	
	/**
	 * From API 17, support is checked per level through isWakeLockLevelSupported instead of a flag
	 * mask.
	 */
	private void initProximity_API17() throws Exception {
		
		_proximityWakeLockId = null;
		
		final Field proxWakeLock = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
		Integer lockId = (Integer) proxWakeLock.get(null);

		final Method isWakeLockLevelSupportedMethod = _powerManager.getClass().getDeclaredMethod("isWakeLockLevelSupported", int.class);
		final boolean isSupported = (Boolean)isWakeLockLevelSupportedMethod.invoke(_powerManager, lockId);
		
		if(!isSupported)
			lockId = null;
		
		_proximityWakeLockId = lockId;
	}
	
	/**
	 * Returns true when a proximity lock is held after the call, including one that was already
	 * held. Returns false when the lock is unsupported, or when the user preference (default on)
	 * is off; in that case a full screen lock is taken instead. An exception is printed and still
	 * returns true.
	 */
	public synchronized boolean acquireProximityLock() {
		
		boolean result = false;
		
		if(_powerManager == null || __appContext.get() == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else if(_proximityWakeLockId == null) {
			result = false;
		}
		else {
			try {
				final String settingsKey = __appContext.get().getString(R.string.key_callProximityLock);
				boolean proximityEnabled = PreferenceExtra
						.getSharedPreferences(__appContext.get())
						.getBoolean(settingsKey, true);
				
				if(!proximityEnabled) {
					Ln.d("fc_wakelock", "Proximity enbled: %b", proximityEnabled);
					WakeLockExtra.instance().acquireFull();
					result = false;
				}
				else if(_proximityLock == null || !_proximityLock.isHeld()) {					
					this._proximityLock = _powerManager.newWakeLock(_proximityWakeLockId.intValue(), "friendcaller.proximity");
					
					if(_proximityLock == null) {
						Ln.d("error", "***ProximityLock is null!");
					}
					else {
						this._proximityLock.acquire();
						Ln.d("fc_wakelock", "Proximity - aquired");
						result = true;
					}
				}
				else {
					result = true;
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
				result = true;
			}
		}
		
		return result;
	}
	
	public synchronized void acquireFull() {
		
		if(_powerManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			// -1 means acquire without a timeout.
			acquireFull(-1L);
		}
	}
	
	public synchronized void acquireFull(long timeout) {
		
		
		if(_powerManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			// Releasing first keeps only one full lock; otherwise the old one would stay held with
			// no field pointing to it.
			releaseFull();
	
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, rather than
			// only keeping it on.
			this._wakeLock = _powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,  "friendcaller.full");
			this._wakeLock.setReferenceCounted(false);
			if(timeout > 0) {				
				if(!_wakeLock.isHeld()) {
					this._wakeLock.acquire(timeout);
				}
			}
			else
				this._wakeLock.acquire();
			
			Ln.d("fc_wakelock", "Full - aquired");
		}
	}

	/**
	 * The constant is read by reflection and cached. The field is set to -1 before the scan, so a
	 * failed or empty scan is also cached and not retried.
	 */
	private int getWifiModeFullHighPref()  {
		if(_WIFI_MODE_FULL_HIGH_PERF != null) {
			return _WIFI_MODE_FULL_HIGH_PERF.intValue();
		}
		
		try  {
			_WIFI_MODE_FULL_HIGH_PERF = -1;
			
			Field[] fields = WifiManager.class.getFields();
			for(Field curField : fields) {
			
				if(curField.getName().equals("WIFI_MODE_FULL_HIGH_PERF")) {
					_WIFI_MODE_FULL_HIGH_PERF = curField.getInt(null);
					break;
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return _WIFI_MODE_FULL_HIGH_PERF.intValue();
	}
	
	/**
	 * Uses the high-performance mode only when it is asked for and was found; for example, a
	 * cached -1 falls back to WIFI_MODE_FULL.
	 */
	private int getWifiFlags(boolean bHighPref) {
		
		int flags = WifiManager.WIFI_MODE_FULL;
		
		try {
			flags = getWifiModeFullHighPref();
			if(!bHighPref || flags < 0) {
				flags = WifiManager.WIFI_MODE_FULL;
			}
			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return flags;
	}
	
	public synchronized void acquireWifiHighPref() {

		if(_wifiManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			// Releases any earlier high-performance lock so that only one exists.
			releaseWifiHighPref();
			
			this._wifiHighPrefLock = _wifiManager.createWifiLock(getWifiFlags(true), "friendcaller.wifihighpref");
			this._wifiHighPrefLock.setReferenceCounted(false);
			
			this._wifiHighPrefLock.acquire(); 
			
			Ln.d("fc_wakelock", "WifiHighPref - aquired");
		}
	}
	
	public synchronized void acquireWifi() {

		if(_wifiManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			releaseWifi();
			
			this._wifiLock = _wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "friendcaller.wifi");
			this._wifiLock.setReferenceCounted(false);
			
			this._wifiLock.acquire(); 
			
			Ln.d("fc_wakelock", "Wifi - aquired");
		}
	}
	
	/**
	 * Unlike acquireFull, an existing bright lock is kept as it is, so repeat calls do nothing
	 * until releaseBright.
	 */
	public synchronized void acquireBright() {

		if(_powerManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else if(_brightWakeLock == null) {
			this._brightWakeLock = _powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "friendcaller.bright");
			this._brightWakeLock.setReferenceCounted(false);
			this._brightWakeLock.acquire();
			
			Ln.d("fc_wakelock", "Bright - aquired");
		}
	}		
	
	public synchronized void acquirePartial() {
		acquirePartial(0);
	}
	/**
	 * A timeout of 0 or less acquires with no timeout. A new lock replaces the field only when
	 * none is held, for example after a timed lock has expired.
	 */
	public synchronized void acquirePartial(long timeout) {

		if(_powerManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else if(_partialWakeLock == null || !_partialWakeLock.isHeld()) {
			this._partialWakeLock = _powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "friendcaller.partial");
			this._partialWakeLock.setReferenceCounted(false);
			if(timeout > 0)
				this._partialWakeLock.acquire(timeout);
			else
				this._partialWakeLock.acquire();
			
			Ln.d("fc_wakelock", "Partial - aquired");
		}
	}		

	public synchronized void releaseProximityLock() {
		
		if(_powerManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else if(_proximityWakeLockId != null && _proximityLock != null) {
			this._proximityLock.release();
			this._proximityLock = null;
			
			Ln.d("fc_wakelock", "Proximity - released");
		}
	}		
	
	public synchronized void releaseWifi() {
		
		if(_wifiManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else if(_wifiLock != null) {
			
			this._wifiLock.release();		
			this._wifiLock = null;
			
			Ln.d("fc_wakelock", "Wifi - released");
		}
	}		
	
	public synchronized void releaseWifiHighPref() {
		
		if(_wifiManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else if(_wifiHighPrefLock != null) {
			
			this._wifiHighPrefLock.release();		
			this._wifiHighPrefLock = null;
			
			Ln.d("fc_wakelock", "HighPref - released");
		}
	}		
	
	public synchronized void releaseFull() {
		
		if(_powerManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else if(_wakeLock != null) {
			
			this._wakeLock.release();		
			this._wakeLock = null;
			
			Ln.d("fc_wakelock", "Full - released");
		}
	}		
	
	public synchronized void releaseBright() {

		if(_powerManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else if(_brightWakeLock != null) {
			
			this._brightWakeLock.release();
			this._brightWakeLock = null;
			
			Ln.d("fc_wakelock", "Brignt - released");
		}
	}		
	
	public synchronized void releasePartial() {
		
		if(_powerManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else if(_partialWakeLock != null) {
			
			this._partialWakeLock.release();		
			this._partialWakeLock = null;
			
			Ln.d("fc_wakelock", "Partial - released");
		}
	}		
	
	/**
	 * Each release call skips locks that are null, so this works whatever subset of locks is held.
	 */
	public synchronized void releaseAll() {
		
		if(_powerManager == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			releaseFull();
			releasePartial();
			releaseBright();
			releaseWifi();
			releaseWifiHighPref();
			releaseProximityLock();
		}
	}		
}
