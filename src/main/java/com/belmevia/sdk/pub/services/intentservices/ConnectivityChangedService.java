/*
 * Turns connectivity-change broadcasts, handled one at a time on an IntentService worker thread,
 * into online and offline notifications. onConnectivityChanged classifies the broadcast's
 * NetworkInfo as a disconnect or a connect, for mobile and Wi-Fi networks only. onConnected and
 * onDisconnected share the preference key sc_connected_network, which holds the type of the last
 * connected network. Because of it, repeated connect broadcasts for the same type are skipped
 * until a disconnect removes the key. A connect posts a sticky event and resets
 * ConnectivityHandler before notifying Online; a disconnect notifies Offline and sets the dirty
 * flag.
 */
package com.belmevia.sdk.pub.services.intentservices;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.data.core.GlobalLocks;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.ConnectivityHandler;
import com.belmevia.sdk.lib.util.extra.NetExtra;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.eventbus.events.SCNewNetworkConnectedEvent;
import com.belmevia.sdk.thirdparty.amazon.AwsErrorCache;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

public class ConnectivityChangedService  extends IntentService {

	/**
	 * Holds the Wi-Fi SSID that onConnectivityChanged_old stores on connect and clears on
	 * disconnect; isAlreadyConnectedToThisWifi compares against it. Being static, it outlives
	 * individual service instances within the process.
	 */
	private static String __lastConectedSSID = null;

    public ConnectivityChangedService() {
        this(ConnectivityChangedService.class.getName());
    }

    public ConnectivityChangedService(String name) {
        super(name);
    }

    @Override
	protected void onHandleIntent(Intent intent) {
        Ln.d("fc_onlinestatus", "ConnectivityChangedService - onReceive: %s", intent.getAction());
        try{
            final String action = intent.getAction();
        	if(action != null){
                // Only the CONNECTIVITY_CHANGE action is handled; other actions are ignored. Any
                // exception is caught and printed, so one bad broadcast does not end the handling
                // of later intents.
                if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
                    onConnectivityChanged(intent);
                }
        	}

        }
        catch(Exception e){
            e.printStackTrace();
        }
	}
	
	private synchronized void onConnectivityChanged(Intent intent){
		Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnectivityChanged()");
		
		// See NetworkInfo.State for broadcast state codes
	    boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	    final NetworkInfo ni = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        final boolean isActiveNetwork = NetExtra.isActiveNetwork(this, ni);
	    Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnectivityChanged() ||||||||||||||||||||| ConnectivityChangedService %s / %s / %b |||||||||||||||||||||", ni.getType(), ni.getState(), isActiveNetwork);
	    Ln.d("fc_onlinestatus", "\tIntent Extras: %s", intent.getExtras());

	    // Internet is not connected -- or --- network is disconnected
	    if(noConnectivity || ni.getState() == NetworkInfo.State.DISCONNECTED){
            // Reached when the broadcast reports no connectivity or the network's state is
            // DISCONNECTED; only mobile and Wi-Fi types go on, so changes on other network types
            // send no offline notification.
            if(ni.getType() == ConnectivityManager.TYPE_MOBILE || ni.getType() == ConnectivityManager.TYPE_WIFI)
            {
                onDisconnected(ni);
            }
	    }
	    else if(ni.getState() == NetworkInfo.State.CONNECTED && (ni.getType() == ConnectivityManager.TYPE_MOBILE || ni.getType() == ConnectivityManager.TYPE_WIFI) ){
	    	// Reached only for a CONNECTED mobile or Wi-Fi network; intermediate states such as
	    	// CONNECTING fall through both branches and change nothing.
	    	onConnected(ni);
	    }

        Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnectivityChanged() - done.");
	}

    private boolean onConnected(NetworkInfo ni){
        Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnected()");

        // The sticky event is posted before the duplicate check, so subscribers, including ones
        // registering later, see the newest connected network even when the Online notification is
        // skipped.
        EventBus.getDefault().postSticky(new SCNewNetworkConnectedEvent(ni));

        boolean result = true;
        // -1 means no network is recorded, either because none connected yet or because
        // onDisconnected removed the key. Example: Wi-Fi connects and TYPE_WIFI is stored; a
        // second Wi-Fi CONNECTED broadcast returns early here, while a switch to mobile differs
        // from the stored type and goes on.
        final int lastNetwork = GlobalPrefs.instance().getInt("sc_connected_network", -1);
        if(lastNetwork >= 0 && lastNetwork == ni.getType()) {
            Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnected() - ignore this intent: %s / %s", ni.getType(), lastNetwork);
            return result;
        }

        Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnected() ###################### connected / %s (last network: %d) #####################", ni.getType(), lastNetwork);
        // The type is stored before notifying, so a repeated broadcast for the same type that
        // arrives later is treated as a duplicate.
        GlobalPrefs.instance().putInt("sc_connected_network", ni.getType());
        if(lastNetwork != ni.getType() ){
            {
                //Detect new connection
                Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnected() - new network connected! -> ++++ notify online");
                // The Wi-Fi lock flag is set and ConnectivityHandler is reset before the Online
                // notification is sent for the new network.
                GlobalLocks.instance().getConnectWifiLock().setValue(true);
                ConnectivityHandler.instance().reset();
				ConnectivityHandler.instance().notifyConnectivityChanged(SCConnectivityStatus.Online, ni);
            }

        }
        else{
            Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnected() - already connectd to this network.");
        }
        result = false;

        return result;
    }

    private void onDisconnected(NetworkInfo ni){
        Ln.d("fc_onlinestatus", "ConnectivityChangedService.onDisconnected()");

        final int lastNetwork = GlobalPrefs.instance().getInt("sc_connected_network", -1);
        Ln.d("fc_onlinestatus", "ConnectivityChangedService.onDisconnected() ~~~~~~~~~~~~~~~~~~~ disconnected / %s (last network: %d) ~~~~~~~~~~~~~~~~~~~", ni.getType(), lastNetwork);

        // Removing the key makes the next connect of any type, including the same type, count as
        // new and send an Online notification.
        GlobalPrefs.instance().remove("sc_connected_network");
        // Offline is sent for every qualifying disconnect broadcast with no duplicate check;
        // afterwards sc_connection_dirty is set to true, and nothing in this class clears it.
        ConnectivityHandler.instance().notifyConnectivityChanged(SCConnectivityStatus.Offline, ni);

        //Mark the connection as dirty
        GlobalPrefs.instance().putBoolean("sc_connection_dirty", true);
        Ln.d("fc_onlinestatus", "ConnectivityChangedService.onDisconnected() - new network connected! -> ---- notify offline");
    }

    /**
     * Another way to classify a broadcast. It clears AwsErrorCache and decides using the active
     * network and the other-network extra, and it tracks the Wi-Fi SSID in __lastConectedSSID
     * instead of the network-type preference.
     */
    @SuppressWarnings("unused")
    private void onConnectivityChanged_old(Intent intent){
        Ln.d("fc_onlinestatus", "\tWIFI: %s", NetExtra.getWifiState(this));
        AwsErrorCache.instance().clear();
        final NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        final boolean failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
        final NetworkInfo otherNet = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
        boolean noCon = intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        final String otherNetName = otherNet != null ? otherNet.getTypeName() : null;

        NetworkInfo ni = networkInfo;


        Ln.d("fc_onlinestatus", "\tNetInfo: %s", intent.getExtras());

        // Offline when there is no active network and the broadcast names no other network,
        // whatever state the reported network is in.
        if(NetExtra.getActiveNetwork(this) == null && otherNet == null){
            Ln.d("fc_onlinestatus", " + + + +  DICSONNECTED (and no other network available)");
            ConnectivityHandler.instance().notifyConnectivityChanged(SCConnectivityStatus.Offline, networkInfo);
            __lastConectedSSID = null;
        }
        else if(!NetExtra.isActiveNetwork(this, networkInfo)){
            Ln.d("fc_onlinestatus", " - - - this status change is not for active network -> ignore!");
        }
        else if(networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED && otherNet == null){
            if(isAlreadyConnectedToThisWifi(networkInfo)){
                Ln.e("fc_onlinestatus", "* * * Warning: Device seems to be already connected to this network -> ignore this?");
            }
            else{
                Ln.d("fc_onlinestatus", "+ + + + + CONNECTED");
                GlobalLocks.instance().getConnectWifiLock().setValue(true);
                ConnectivityHandler.instance().reset();
				ConnectivityHandler.instance().notifyConnectivityChanged(SCConnectivityStatus.Online, networkInfo);
                // The SSID is kept only for Wi-Fi; a mobile connect stores null, so
                // isAlreadyConnectedToThisWifi then returns false.
                __lastConectedSSID = ni.getType() == ConnectivityManager.TYPE_WIFI ? NetExtra.getSSID(this) : null;
            }
        }
        else if(networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED && otherNet == null && noCon){
            Ln.d("fc_onlinestatus", "+ + + + + DISCONNECTED");
			ConnectivityHandler.instance().notifyConnectivityChanged(SCConnectivityStatus.Offline, networkInfo);
            __lastConectedSSID = null;
        }
    }


    /**
     * Returns false when no SSID is stored, the network is not Wi-Fi, the current SSID is empty,
     * or any exception occurs; it returns true only when the current SSID equals the stored one.
     */
    private boolean isAlreadyConnectedToThisWifi(NetworkInfo info){
        boolean result = false;
        try{
            if(StringExtra.isNullOrEmpty(__lastConectedSSID)){
                return result;
            }

            if(info.getType() == ConnectivityManager.TYPE_WIFI){
                String ssid = NetExtra.getSSID(this);
                if(!StringExtra.isNullOrEmpty(ssid)){
                    result = ssid.equals(__lastConectedSSID);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
