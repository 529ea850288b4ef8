/*
 * Reconnects the client to the service when connectivity comes back online, spacing attempts by a
 * 30-second interval. start and stop add or remove the single instance as a ConnectivityHandler
 * listener. On each Online change it checks how long ago the last attempt was and waits out the
 * rest of the interval if needed. It then reconnects unless it waited and the status is still
 * Online, or a call is running. A second Online change that arrives during such a wait is dropped.
 */
package com.belmevia.sdk.lib.core;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.ConnectivityHandler;
import com.belmevia.sdk.lib.util.OnlineStatusDispatcher;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.core.IConnectivityListener;

public class ConnectionGuard implements IConnectivityListener  {

    private static ConnectionGuard _instance    = new ConnectionGuard();
    /**
     * In milliseconds, compared against differences of System.currentTimeMillis.
     */
    private static long _reconnectionInterval   = 30 * 1000; // default = 30sec;

    /**
     * True while a thread sits in the interval wait; read and written under _reconnectionLock.
     */
    private boolean _isWaiting                     = false;
    /**
     * Starts at 0, so the first Online event never waits.
     */
    public long                             _lastReconnectionTrial  = 0;
    public Object                           _reconnectionLock       = new Object();
    public Object                           _startStopMutex         = new Object();

    public static ConnectionGuard instance() {
        return _instance;
    }

    public static void start(ConnectivityHandler dispatcher) {
        if(dispatcher == null)
            throw new IllegalArgumentException();

        Ln.d("fc_onlinestatus", "ConnectionGuard.start()");
        dispatcher.addListener(_instance);
    }

    public static void stop(ConnectivityHandler dispatcher) {
        dispatcher.removeListener(_instance);
        Ln.d("fc_onlinestatus", "ConnectionGuard.stop()");
    }

    /**
     * Returns true only if it waited. Example: a last attempt 12 s ago gives a wait of 30000 -
     * 12000 = 18000 ms; one 40 s ago gives no wait and false. wait releases the lock, so other
     * threads can see _isWaiting meanwhile.
     */
    private boolean waitForReconnectionInterval() {
        boolean success = false;
        try {
            synchronized (_reconnectionLock) {
                long durationSinceLast = System.currentTimeMillis() - _lastReconnectionTrial;
                if(durationSinceLast < _reconnectionInterval) {
                    success = true;
                    _isWaiting = true;
                    _reconnectionLock.wait(_reconnectionInterval - durationSinceLast);
                    _isWaiting = false;
                }
            }
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        return success;
    }

    @Override
    public void onConnectivityRefresh(SCConnectivityStatus status) {

    }

    @Override
    public void onConnectivityChanged(SCConnectivityStatus status) {
        Ln.d("fc_onlinestatus", "ConnectionGuard.onConnectivityChanged() - %s", status);
        if(status == SCConnectivityStatus.Online) {
            synchronized(_reconnectionLock) {
                // Drop this event: another thread is already waiting and will decide about
                // reconnecting.
                if(_isWaiting)
                    return;
            }

            boolean waited = waitForReconnectionInterval();
            if(waited && OnlineStatusDispatcher.instance().getCurrentStatus() == SCConnectivityStatus.Online) {
                Ln.d("fc_onlinestatus", "ConnectionGuard - Client is online after waiting for reconnection interval -> do nothing.");
            } else {
                // Stamped before the call check, so a blocked attempt also starts a new interval.
                _lastReconnectionTrial = System.currentTimeMillis();
                Ln.d("fc_onlinestatus", "ConnectionGuard - reconnecting");
                if(!C2CallServiceMediator.instance().isCallRunning()) {
                    boolean res = C2CallServiceMediator.instance().reconnect();
                    Ln.d("fc_onlinestatus", "reconnect() - result: %b", res);
                } else {
                    Ln.d("fc_onlinestatus", "ConnectionGuard - active call detected -> Reconnection blocked");
                }
            }
        }
    }

    public static boolean handleMustBeOnline(final Context context) {
        return handleMustBeOnline(context, null);
    }

    /**
     * Shows the offline toast on the current thread, or posts it to handler. The return value is
     * computed now, not when a posted toast runs, and is true when offline so callers can stop.
     */
    public static boolean handleMustBeOnline(final Context context, Handler handler) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    if(OnlineStatusDispatcher.instance().getCurrentStatus() != SCConnectivityStatus.Online) {
                        Toast toast = Toast.makeText(context, context.getString(R.string.sc_msg_offline), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch(Exception exc) {
                    exc.printStackTrace();
                }
            }
        };
        if(handler == null)
            r.run();
        else
            handler.post(r);

        return !isOnline();
    }

    public static boolean isOnline() {
        return OnlineStatusDispatcher.instance().getCurrentStatus() == SCConnectivityStatus.Online;
    }

}
