/*
 * Process-wide singleton holding a dirty flag that expires. setDirty(false) records the time, and
 * isDirty reports dirty again once 300000 ms have passed.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

public class OfferwallManager {
	
	private static OfferwallManager __instance = new OfferwallManager();
	public static OfferwallManager instance(){
		return __instance;
	}
	
	
	private boolean _isDirty = true;
	private long _lastCleanTime = 0;
	private static final long __dirtyTimeout = 300000L; // every 5 minutes
	
	
	/**
	 * Always returns false.
	 */
	public boolean useLocalOfferwall(){
		boolean result = false;
		
		return result;
	}
	
	
	public void setDirty(boolean dirty){
		_isDirty = dirty;
		if(!_isDirty){
			_lastCleanTime = System.currentTimeMillis();
		}
	}
	
	public boolean isDirty(){
		long currentTime = System.currentTimeMillis();
		// Because _lastCleanTime starts at 0, the flag reads dirty until setDirty(false) is
		// called. If it was cleared at time T, a call at T+300001 sets it back to true.
		if(currentTime > (_lastCleanTime + __dirtyTimeout)){
			_isDirty = true;
		}
		return _isDirty;
	}
}
