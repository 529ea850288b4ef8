/*
 * Android service that hosts the client's binder interface, holds the logged-in credentials and
 * connects a static SIP listener to an event dispatcher. Each new instance takes over the
 * credentials of the previous static instance and replaces the dispatcher on the shared SIP
 * listener, so only the newest instance receives events. When the system restarts the service with
 * a null intent, a background thread stops and restarts the service manager and tries an automatic
 * login. The sticky mode is read again from a string resource on every start.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.c2callclient.AndroidSipListener;
import com.belmevia.sdk.lib.core.C2CallServiceManager;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.Crypt;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.notifictaions.INotifier;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService;

public class C2CallService extends Service {
	
	
	private C2CallEventDispatcher _eventDispatcher;
	private final Handler _handler = new Handler();
	private final C2CallServiceSlave _slave;
	private final IC2CallService.Stub _binder;
	/**
	 * The plain password is kept next to its SHA-1 hash in _password, and setPassword always sets
	 * both.
	 */
	private String _rawPassword; 
	private String _password;
	private String _email;
	/**
	 * Points to the most recently constructed instance; it is null before the first construction
	 * and after onDestroy.
	 */
	private static C2CallService __instance = null;
	
	/**
	 * Static, so one SIP listener outlives every service instance and is rewired by each
	 * constructor.
	 */
	private static AndroidSipListener __sipListener = new AndroidSipListener();
	
	private boolean _isInitialized;
	

	public Handler getHandler(){
		return _handler;
	}
		
	@Override
	public IBinder onBind(Intent intent) {
		
		Ln.d("fc_service", "C2CallService.onBind()");
		return _binder;
	}	

	public C2CallService() {
		Ln.d("fc_service", "C2CallService.FriendCallerService:<init>() - old instance: %s", __instance);
		
		// Take over the credentials of a previous service instance
		if(__instance != null){
			_email 			= __instance.getEmail();
			_password 		= __instance.getPassword();
			_rawPassword 	= __instance.getRawPassword();
		}
		__instance 		= this;
		_slave 			= new C2CallServiceSlave(this);
		_binder 		= new C2CallServiceBinder(_slave);
		_eventDispatcher = new C2CallEventDispatcher();
		// Earlier dispatchers are removed first, so a previous instance no longer receives events
		// once a new one is constructed.
		__sipListener.removeAllEventListeners();
		__sipListener.addEventListener(_eventDispatcher);
		
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	
		Ln.d("fc_service", "onCreate()");
		C2CallServiceMediator.instance().invalidateConnection();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int ret = Service.START_NOT_STICKY;
		Ln.d("fc_service", "C2CallService.onStartCommand() - %s / %d / %d", intent, flags, startId);
		INotifier n = C2CallSdk.notifier();
		if(n != null)
			n.clearNotifications(this);
		startForeground(0, null);
		// A null intent means the system restarted the service
		if(intent == null){
			
			// The restart runs on its own thread, so onStartCommand returns without waiting for
			// the stop, start and login to finish.
			new Thread(){
				
				public void run(){ 
					
					// Defaults to true when GlobalPrefs is not yet available; otherwise the
					// "sc_services_started" preference decides, and it also defaults to true. The
					// same value is passed as both login flags.
					boolean minimalInitialization = true;
					if(GlobalPrefs.instance() == null){
						Ln.w("fc_service", "C2CallService.* * * Warning- onStartCommand() - GlobalPref not initialized, yet");						
					}
					else{
						minimalInitialization = GlobalPrefs.instance().getBoolean("sc_services_started", true);
					}
					Ln.d("fc_service", "C2CallService.onStartCommand() - restarting main service... - launch service guards: %b", minimalInitialization);
					Ln.d("fc_service", "C2CallService.onStartCommand() - launch service guards: %b", minimalInitialization);
					// Stopping before starting makes the manager start fresh even if it was still
					// running.
					C2CallServiceManager.instance().stop();
					C2CallServiceManager.instance().start();
					C2CallServiceManager.instance().autoLoginIfPossible(C2CallSdk.instance().getContext(), minimalInitialization, minimalInitialization);
					Ln.d("fc_service", "C2CallService.onStartCommand() - restarting main service - done.");
				}
				
			}.start();			
		}
		
		
		// Only a resource value of "true", in any case, gives START_STICKY; anything else gives
		// START_NOT_STICKY, so the value set at the top is always replaced.
		boolean isSticky = "true".equalsIgnoreCase(getString(R.string.sc_sticky_service));
		
		
		ret = isSticky ? Service.START_STICKY : Service.START_NOT_STICKY;
		
		
		Ln.d("fc_service", "C2CallService.onStartCommand() - isSticky: %b", isSticky);
		return ret;
	}

	@Override
	public void onDestroy() {
		Ln.d("fc_service", "onDestroy()");
		super.onDestroy();
		// With the instance cleared, the next service constructed finds nothing to take
		// credentials from and starts without them.
		__instance = null;
		
	}

	@Override
	public void onLowMemory() {
		Ln.d("fc_service", "C2CallService.onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		Ln.d("fc_service", "C2CallService.onRebind()");
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Ln.d("fc_service", "C2CallService.onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Ln.d("fc_service", "C2CallService.onUnbind()");
		return super.onUnbind(intent);
	}
	
	public static C2CallService instance(){
		return __instance;
	}
	
	public void stop(){
		Ln.d("fc_service", "C2CallService.stop()");
		this.stopSelf();
	}
	
	/**
	 * Stores the plain password and its SHA-1 hash from Crypt.getSHA1; getPassword returns the
	 * hash and getRawPassword the plain value.
	 */
	public void setPassword(String password){
		setRawPassword(password);
		_password = Crypt.getSHA1(password);
	}

	protected void setRawPassword(String raw_password){
		_rawPassword = raw_password;
	}
	
	public String getRawPassword(){
		return _rawPassword;
	}

	
	public AndroidSipListener getSipListener(){
		return __sipListener;
	}
	
	public String getEmail(){
		return _email;
	}
	
	public void setEmail(String email){
		_email = email;
	}
	
	public boolean isInitialized(){
		return _isInitialized;
	}
	
	/**
	 * The flag is only stored here and is read back through isInitialized.
	 */
	public void setInitialized(boolean isInitialized){
		_isInitialized = isInitialized;
	}

	public C2CallEventDispatcher getEventDispatcher() {
		return _eventDispatcher;
	}

	public void setEventDispatcher(C2CallEventDispatcher eventDispatcher) {
		this._eventDispatcher = eventDispatcher;
	}
	
	public String getPassword() {
		return _password;
	}
}
