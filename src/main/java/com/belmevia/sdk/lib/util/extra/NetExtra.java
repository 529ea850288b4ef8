/*
 * Static queries over the Wi-Fi and connectivity system services, plus waitForWifi, which keeps
 * the device awake, tries to reconnect Wi-Fi and blocks until a shared flag in GlobalLocks signals
 * the connection. Most queries catch every exception and fall back to a negative result (INVALID,
 * null or false) instead of throwing. isActiveNetwork, getActiveNetwork, isMobileNetworkAvailable
 * and isWifiEnabled do not catch.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.GlobalLocks;

public class NetExtra {

    public static SupplicantState getWifiState(Context c) {
        // INVALID is the answer when the service call fails or reports no connection info.
        SupplicantState wifiState = SupplicantState.INVALID;
        WifiInfo info = null;
        try {
            WifiManager wm = (WifiManager) c
                    .getSystemService(Context.WIFI_SERVICE);
            info = wm.getConnectionInfo();
            if (info == null) {
                wifiState = SupplicantState.INVALID;
            } else {
                wifiState = info.getSupplicantState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiState;
    }

    public static String getSSID(Context context) {
        try {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info != null) {
                return info.getSSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static boolean reconnectWifi(Context c) {
        boolean res = false;
        try {
            WifiManager wm = (WifiManager) c
                    .getSystemService(Context.WIFI_SERVICE);
            // Returns whether the reconnect request was accepted, not whether a connection now
            // exists.
            return wm.reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    public static boolean isWifiConnected(final Context context) {
        boolean res = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A missing Wi-Fi NetworkInfo throws here and is caught, giving false.
            res = ni.isConnected();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean isConnected(Context context) {
        boolean res = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Only the fully CONNECTED detailed state counts; a network still connecting, or no
            // active network, gives false.
            res = ni != null
                    && ni.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean isActiveNetwork(Context context, NetworkInfo ni) {
        boolean res = false;

        if (ni != null) {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();
            // Matches by type and subtype only, so a different NetworkInfo object describing the
            // same kind of network counts as active.
            if (currentNetworkInfo != null
                    && ni.getType() == currentNetworkInfo.getType()
                    && ni.getSubtype() == currentNetworkInfo.getSubtype()) {
                res = true;
            }
        }
        return res;
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nw = cm.getActiveNetworkInfo();
        return nw;
    }
    
    public static boolean isMobileNetworkAvailable(Context c){
    	boolean res = false;
    	ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo[] nwInfos = cm.getAllNetworkInfo();
    	// Stops at the first mobile network that is available; none found gives false.
    	for(NetworkInfo nwInfo : nwInfos){
    		if(nwInfo.getType() == ConnectivityManager.TYPE_MOBILE && nwInfo.isAvailable()){
    			res = true;
    			break;
    		}
    		
    	}
    	
    	return res;
    }

    public static boolean isWifiEnabled(final Context context){
        WifiManager w = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return w.isWifiEnabled();
    }

    public static boolean waitForWifi(final Context context){
        boolean result = false;
        try{
            // Wake locks are taken before checking state so the device stays up through the
            // reconnect and the waits below; the partial lock is held for up to two minutes.
            WakeLockExtra.instance().acquireWifi();
            WakeLockExtra.instance().acquirePartial(120000L);

            SupplicantState state = getWifiState(context);
            boolean connected = isWifiConnected(context);
            Ln.d("fc_c2dm", "\tWIFI: %s / %s", state, connected);

            if(!connected){
                boolean isEnabled = isWifiEnabled(context);
                Ln.d("fc_c2dm", "\tWIFI: reconnecting... - isWifiEnabled: %b" , isEnabled);
                // Wi-Fi that is switched off cannot be reconnected, so the method gives up instead
                // of waiting.
                if(!isEnabled)
                    return false;

                // Resets the shared flag before reconnecting, so only a signal raised after this
                // point can end the 35 s wait; a stale true would return at once.
                GlobalLocks.instance().getConnectWifiLock().setValue(false);
                boolean all_ok = NetExtra.reconnectWifi(context);
                Ln.d("fc_c2dm", "\tWIFI: reconnecting... - done. Result: %b" , all_ok);
                // A refused reconnect request skips the wait and still ends with true.
                if(all_ok){
                    Ln.d("fc_c2dm", "\tWIFI: waiting for status change....");
                    boolean connectedSignal = GlobalLocks.instance().getConnectWifiLock().waitUntilTrue(35000L);
                    if(!connectedSignal){
                        Ln.e("fc_c2dm", "\tWIFI: Failed - Status change receiver was not called");
                        return false;
                    }
                    // Adds a one-second pause after the signal before reporting success. An
                    // interrupt here or during the wait lands in the catch and returns false.
                    Thread.sleep(1000L);
                    Ln.d("fc_c2dm", "\tWIFI: waiting for status change.... - done");
                }
            }
            result = true;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
