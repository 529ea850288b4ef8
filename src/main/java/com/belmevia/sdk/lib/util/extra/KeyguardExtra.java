/*
 * Keeps one process-wide keyguard manager and at most one keyguard lock in static fields, guarded
 * by the class monitor, so the lock screen can be disabled, re-enabled and securely dismissed.
 * initialize, or disableKeyguard, which calls it, must run first. Until then the restricted-mode
 * check reports false and exitKeyguardSecurely runs its callback at once.
 */
package com.belmevia.sdk.lib.util.extra;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardExtra {

	private static KeyguardManager _keyGuardManager = null;
	private static KeyguardManager.KeyguardLock _keyGuardLock = null;

	public static synchronized void initialize(Context context){
		if(_keyGuardManager == null){
			_keyGuardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
		}
	}
	
	public static synchronized void disableKeyguard(Context context){
		initialize(context);
		// A lock already held means the keyguard is already disabled, so a second call does
		// nothing.
		if(_keyGuardLock != null){
			return;
		}
		// A lock is taken only while the device is actually locked; otherwise there is nothing to
		// re-enable later.
		if(_keyGuardManager.inKeyguardRestrictedInputMode()){
			_keyGuardLock = _keyGuardManager.newKeyguardLock("FriendCaller");
			_keyGuardLock.disableKeyguard();
		}
		else{
			_keyGuardLock = null;
		}
	}
	
	public static synchronized boolean inKeyguardRestrictedInputMode(){
		return _keyGuardManager != null ? _keyGuardManager.inKeyguardRestrictedInputMode() : false;
	}
	
	public static synchronized void reenableKeyguard(){
		if(_keyGuardManager != null && _keyGuardLock != null){
			_keyGuardLock.reenableKeyguard();
			_keyGuardLock = null;
		}
	}



	public static synchronized void exitKeyguardSecurely(
			final LaunchOnKeyguardExit callback) {
		if(inKeyguardRestrictedInputMode()){
			_keyGuardManager
			.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
			
				public void onKeyguardExitResult(boolean success) {
					// The lock is released before reporting, so a later disableKeyguard can take a
					// fresh one.
					reenableKeyguard();
					if (success) {
						callback.LaunchOnKeyguardExitSuccess();
					} else {
						System.out.println("--Keyguard exit failed");
					}
				
				}
			});
		}
		else{
			callback.LaunchOnKeyguardExitSuccess();
		}
	}

	public interface LaunchOnKeyguardExit {
		public abstract void LaunchOnKeyguardExitSuccess();
	}

}
