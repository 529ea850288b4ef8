package com.belmevia.sdk.lib.globalcallpane;

import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;

/**
 * This class can be used to execute a hangup after a certain time
 * if a hangup has not been initiated by another party before 
 * 
 */
public class HangupGuard {
	public static HangupGuard instance(){
		return __instance;
	}
	private static HangupGuard __instance = 
			new HangupGuard();


	/**
	 * time after which hangup will be called in milliseconds 
	 */
	private long _durationInMillis;
	private boolean _isStopped;
	private Object _lock = new Object();
	private HangupThread _thread;

	public HangupGuard(long durationInMillis){
		_durationInMillis = durationInMillis;
	}
	
	public HangupGuard(){
		// Defaults to 60000 ms, which is one minute.
		this(60000);
	}
	/**
	 * Stops any earlier wait first. It then starts a thread that hangs up unless stop comes within
	 * the duration.
	 */
	public synchronized void start(){
		// make sure only one thread is running
		stop();
		
		synchronized (_lock) {
			_isStopped = false;
			_thread = new HangupThread();
			_thread.start();
		}
	}
	
	public synchronized void stop(){
		synchronized (_lock) {
			_isStopped = true;
			// Wakes a waiting guard thread so it returns before its timeout and skips the hangup.
			_lock.notifyAll();
		}
	}
	/**
	 * Returns at once if already stopped. A timeout of 0 waits until stop is called.
	 */
	public void waitForStop(long timeout){
		synchronized (_lock) {
			if(!_isStopped){
				try {
					_lock.wait(timeout);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private class HangupThread extends Thread{
		@Override
		public void run() {
			synchronized (_lock) {
				// Re-enters the lock. wait releases it, so stop can take it while this thread
				// waits.
				waitForStop(_durationInMillis);
				if(!_isStopped && _thread == this){
					C2CallServiceMediator.instance().hangup();
				}
			}
			
		}
	}
}
