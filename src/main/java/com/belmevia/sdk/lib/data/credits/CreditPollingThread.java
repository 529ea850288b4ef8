/*
 * Refreshes the user's credit repeatedly on its own thread until it is deactivated or interrupted.
 */
package com.belmevia.sdk.lib.data.credits;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;

public class CreditPollingThread extends Thread{
	
	private long _interval;
	
	private boolean _active = false;
	
	private Object _waitLock = new Object();
	
	public CreditPollingThread(long interval) {
		_interval = interval;
	}
	
	@Override
	public synchronized void run() {
		Ln.d("fc_tmp", "---- Starting credit polling...");
		// Set when the loop starts, so calling setActive(true) before starting the thread is not
		// needed.
		_active = true;
		
		while(_active) {
			C2CallServiceMediator.instance().refreshUserCredit();
			try {
				synchronized (_waitLock) {
					// A timed wait on the private lock rather than a sleep, so setActive(false)
					// can notify and end the pause early; an interval of 0 waits until notified.
					_waitLock.wait(_interval);
				}
			} catch (InterruptedException e) {
				Ln.d("fc_tmp", "---- Interrupted credit polling...");
				_active = false;
			}
		}
		
		Ln.d("fc_tmp", "---- Stopping credit polling.");
	}
	
	public void setActive(boolean bActive){
		_active = bActive;
		if (!_active){
			synchronized (_waitLock) {
				_waitLock.notifyAll();
			}
		}
	}
	
	public boolean isActive(){ return _active;}
}
