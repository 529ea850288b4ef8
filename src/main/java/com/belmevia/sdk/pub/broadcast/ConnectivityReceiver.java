/*
 * Singleton receiver that listens for connectivity changes while registered against the SDK
 * context. A connectivity broadcast is forwarded as a copy to ConnectivityChangedService. A Wi-Fi
 * network-state broadcast that reports DISCONNECTED during a running call stops the native RTP
 * session and hangs up.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.intentservices.ConnectivityChangedService;

public class ConnectivityReceiver extends BroadcastReceiver {

	private static final ConnectivityReceiver __instance = new ConnectivityReceiver();

	/**
	 * Returns the single app-global instance of ConnectivityReceiver 
	 * 
	 * @return the ConnectivityReceiver instance
	 */
	public static final ConnectivityReceiver instance() {
		return __instance;
	}
	
	public void register(){
		try{
			Ln.d("fc_onlinestatus", "+++++ ConnectivityReceiver.register()");
			
			// The filter covers only CONNECTIVITY_ACTION, and any failure while registering is
			// swallowed without logging.
			C2CallSdk.instance().getContext().registerReceiver(this, 
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}catch(Exception ex){

		}
	}
	
	public void unregister(){
		try{
			Ln.d("fc_onlinestatus", "----- ConnectivityReceiver.unregister()");
			C2CallSdk.instance().getContext().unregisterReceiver(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		Ln.d("fc_onlinestatus", "***** onReceive() - %s", intent.getAction());
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			// Copying the intent keeps its action and extras, so the service sees the same network
			// data; setClass only redirects it.
			Intent serviceIntent = new Intent(intent);
			serviceIntent.setClass(context, ConnectivityChangedService.class);
			context.startService(serviceIntent);
		}else if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
			// ni may be null; both the log line and handleRunningCall accept that.
			NetworkInfo ni = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			Ln.d("fc_onlinestatus", "--- Wifi Event - %s", ni == null ? "null" : ni.getDetailedState());
			handleRunningCall(ni);
		}

		Ln.d("fc_onlinestatus", "***** onReceive() done. - %s", intent.getAction());
	}
	
	private void handleRunningCall(NetworkInfo ni){
		Ln.d("fc_onlinestatus", "ConnectivityReceiver.handleRunningCall()");
		// The registered SIP handler must be an AndroidSipHandler, otherwise this cast throws
		// ClassCastException.
		AndroidSipHandler sipHandler = (AndroidSipHandler)SipMediator.getSipHandler();
		if(sipHandler == null){
			Ln.d("fc_onlinestatus", "ConnectivityReceiver.stopRunningCall() - SipHandler is null");
		}
		else if((ni != null && ni.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) && 
		  (SCCoreFacade.instance() != null && SCCoreFacade.instance().isCallRunning())){
			try{										
				Ln.d("fc_onlinestatus", "ConnectivityReceiver.stopRunningCall()  - stopping native RtpSession...");
				// The RTP media is stopped before the hangup; an exception from either step is
				// printed and not rethrown.
				sipHandler.stopNatveRtpSession();
				Ln.d("fc_onlinestatus", "ConnectivityReceiver.stopRunningCall()  - stopping native RtpSession... - done." );
				final C2CallServiceMediator sm = C2CallServiceMediator.instance();
				sm.hangup();
				Ln.d("fc_onlinestatus", "ConnectivityReceiver.stopRunningCall()  - hangup thread started.");
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}	
	}
}
