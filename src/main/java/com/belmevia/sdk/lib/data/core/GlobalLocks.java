/*
 * Holds one process-wide pair of SimpleLock objects, one for friends and one for connecting to
 * Wi-Fi, both created with the value false. reset() sets both back to false without replacing the
 * objects.
 */
package com.belmevia.sdk.lib.data.core;

import com.belmevia.sdk.pub.util.SimpleLock;

public class GlobalLocks {
	private static final GlobalLocks __instance = new GlobalLocks();
	private final SimpleLock _friendsLock = new SimpleLock(false);
	private final SimpleLock _connectWifiLock = new SimpleLock(false);
	
	public static final GlobalLocks instance(){
		return __instance;
	}
	
	public SimpleLock getFriendsLock() {
		return _friendsLock;
	}
	public SimpleLock getConnectWifiLock() {
		return _connectWifiLock;
	}
	
	public void reset(){
		_friendsLock.setValue(false);
		_connectWifiLock.setValue(false);
	}
}
