/*
 * Keeps a SIP presence subscription alive. After the handler registers and a short pause, it sends
 * or refreshes a subscription every interval until it is deactivated or interrupted, or until the
 * sc_services_started preference reads false. setActive changes the flag and wakes the wait
 * through _waitLock, so stopping takes effect without waiting out the interval. run and
 * sendSubscribe both synchronize on the thread object, and run holds that monitor for its whole
 * loop, so sendSubscribe calls from other threads block until run ends.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.telnevex.sip.SipHandler;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;

import javax.sip.Dialog;
import javax.sip.DialogState;

public class InstantPresenceSubscribeThread extends Thread {

	private boolean  _active = false;
	private Dialog _subscribeDialog;
	private final int _intervalInSecs;
	private final Object _waitLock = new Object(); 
	private final SipHandler _sipHandler;

	public InstantPresenceSubscribeThread(SipHandler sipHandler, int intervalInSecs){
		if(sipHandler == null)throw new IllegalArgumentException();
		_sipHandler = sipHandler;
		_intervalInSecs = intervalInSecs;
		Ln.d("fc_mediator", "InstantPresenceSubscribeThread.<init> - done");
	}
	
	@Override
	public synchronized void run() {
		
		try{
			// This overwrites any setActive(false) made before the thread started.
			_active = true;
			
			_sipHandler.waitForRegister();
			synchronized (_waitLock) {
				// wait a little bit...
				_waitLock.wait(5000);
			}
			
			while(_active){
				Ln.d("fc_mediator", "InstantPresenceSubscribeThread.run() - Subscribing for instant presence... - thread: %s, this: %s", Thread.currentThread(), this);
				if(GlobalPrefs.instance() != null){
					boolean areServicesRunning = GlobalPrefs.instance().getBoolean("sc_services_started", true);
					Ln.d("fc_mediator",	"InstantPresenceSubscribeThread.run() - services running: %b", areServicesRunning);
					if (!areServicesRunning) {
						Ln.d("fc_mediator",	"InstantPresenceSubscribeThread.run() - services are not running -> stop this, too");
						_active = false;
						return;
					}
				}
				
				sendSubscribe();
				synchronized (_waitLock) {
					_waitLock.wait(_intervalInSecs * 1000);
				}
				Ln.d("fc_mediator", "InstantPresenceSubscribeThread.run() - Subscribing for instant presence... done. active: %b - thread: %s", _active, Thread.currentThread());	
			}
		}
		catch(InterruptedException e){
			e.printStackTrace();
		}
		finally{
			_active = false;
		}
	}
	
	public synchronized void sendSubscribe(){

		try{		
			// Expiry example: a 60 s interval gives 90, below 300, so 330 is used; a 280 s
			// interval gives 310, so the interval itself is used.
			final int expires = _intervalInSecs + 30 >= 300 ? _intervalInSecs : 330; 			
			Ln.d("fc_mediator", "InstantPresenceSubscribeThread.sendSubscribe - thread: %s", Thread.currentThread());
			if (_subscribeDialog != null && _subscribeDialog.getState() != DialogState.TERMINATED){
				Ln.d("fc_mediator", "InstantPresenceSubscribeThread.sendSubscribe() - Dialog is not terminated -> refresh.");
				// A failed refresh falls back to a new dialog, as does a missing or terminated one
				// below.
				boolean success = _sipHandler.refreshSubscribe(expires, _subscribeDialog);
				if(!success){
					subscribeToNewDialog(expires);
				}
			}
			else{
				// _subscribeDialog is null or its state is DialogState.TERMINATED
				subscribeToNewDialog(expires);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void subscribeToNewDialog(int expires){
		Ln.d("fc_mediator", "InstantPresenceSubscribeThread.sendSubscribe - Dialog is invalid -> create a new one.");
		if(_subscribeDialog != null)
			try {
				_subscribeDialog.delete();
			} catch (Exception e) {
			e.printStackTrace();
			}
		_subscribeDialog = _sipHandler.sendSubscribe(expires);		
	}
	
	public void setActive(boolean active){
		Ln.d("fc_mediator", "InstantPresenceSubscribeThread.setActive() - this: %s, %b", this, active);
		synchronized(_waitLock){
			_active = active;
			_waitLock.notifyAll();
		}
	}
	
	public boolean isActive(){
		return _active;
	}
}
