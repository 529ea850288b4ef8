/*
 * Singleton that tracks online/offline status and passes changes on to registered listeners, to
 * the service mediator and to a sticky event-bus event. The connected network type and a dirty
 * flag are read from GlobalPrefs, where a stored type of 0 or more means online.
 * notifyConnectivityChanged is the single path for changes: start() and updateToRealState() both
 * derive the status from the stored network and pass it through there. Its first call only marks
 * the state as Online and returns. Later calls fire only when the status differs or the dirty flag
 * is set.
 */
package com.belmevia.sdk.lib.util;

import android.net.NetworkInfo;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.extra.NetExtra;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IConnectivityListener;
import com.belmevia.sdk.pub.eventbus.events.SCConnectivityChangeEvent;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

public class ConnectivityHandler {
    private static ConnectivityHandler __instance = new ConnectivityHandler();

    private final Set<IConnectivityListener> _listeners = new HashSet<IConnectivityListener>();
    /**
     * Starts as Online. reset() sets it to None, so the next notification that is not ignored
     * counts as a change and fires.
     */
    private SCConnectivityStatus _lastStatus = SCConnectivityStatus.Online;
    /**
     * True until the first notifyConnectivityChanged call, which is always swallowed.
     */
    private boolean _isFirst = true;


    public static ConnectivityHandler instance() {
        return  __instance;
    }

    private ConnectivityHandler() {
        Ln.d("fc_onlinestatus", "Init ConnectivityHandler ");
    }

    /**
     * If a network is active but no type is stored (-1), the active type is stored first, so the
     * derived status is Online. Listeners are notified only when the dirty flag is set or absent,
     * since it defaults to true.
     */
    public void start() {
        int lastNetworkFromIntent = GlobalPrefs.instance().getInt("sc_connected_network", -1);
        NetworkInfo ni = NetExtra.getActiveNetwork(C2CallSdk.instance().getContext());
        if (ni != null && lastNetworkFromIntent < 0) {
            Ln.i("fc_onlinestatus", "* * * Warning - ConnectivityHandler.start() - device seems to be connected, but there is no connection saved in GlobalPrefs -> do that now!");
            GlobalPrefs.instance().putInt("sc_connected_network", ni.getType());
        }
        boolean isConnectionDirty = GlobalPrefs.instance().getBoolean("sc_connection_dirty", true);
        int connectedNetwork =  GlobalPrefs.instance().getInt("sc_connected_network", -1);
        SCConnectivityStatus status = connectedNetwork >= 0 ? SCConnectivityStatus.Online : SCConnectivityStatus.Offline;
        Ln.d("fc_onlinestatus", "ConnectivityHandler.start() - network: %d, dirty: %b, status: %s, lastStatus: %s", connectedNetwork, isConnectionDirty, status, _lastStatus);
        if (isConnectionDirty) {
            this.notifyConnectivityChanged(status, ni);
        }
    }

    public void stop() {
        Ln.d("fc_onlinestatus", "ConnectivityHandler.stop() ");
    }

    public void reset() {
        Ln.d("fc_onlinestatus", "ConnectivityHandler.reset()");
        _lastStatus = SCConnectivityStatus.None;
    }

    public SCConnectivityStatus getStatus() {
        return _lastStatus;
    }

    public boolean isConnected() {
        return _lastStatus == SCConnectivityStatus.Online;
    }

    public synchronized void updateToRealState() {
        SCConnectivityStatus status = GlobalPrefs.instance().getInt("sc_connected_network", -1) >= 0 ? SCConnectivityStatus.Online : SCConnectivityStatus.Offline;
        NetworkInfo ni = NetExtra.getActiveNetwork(C2CallSdk.instance().getContext());
        notifyConnectivityChanged(status, ni);
    }

    /**
     * Synchronized on the singleton, so notifications run one at a time and iterate _listeners
     * under the same lock that add and remove use.
     */
    public synchronized void notifyConnectivityChanged(SCConnectivityStatus newStatus, NetworkInfo ni) {
        boolean isConnectionDirty = GlobalPrefs.instance().getBoolean("sc_connection_dirty", true);
        Ln.d("fc_onlinestatus", "ConnectivityHandler.notifyConnectivityChanged() - %s / %s (dirty=%b), network info: %s", newStatus, _lastStatus, isConnectionDirty, ni);
        if (_isFirst) {
            _isFirst = false;
            _lastStatus = SCConnectivityStatus.Online;
            Ln.d("fc_onlinestatus", "First connectivity notification -> this must be ignored");
            return;
        }

        // Example: last Online and new Online with dirty false is ignored; with dirty true it
        // fires again with the same status.
        if (_lastStatus != newStatus || isConnectionDirty ) {
            _lastStatus = newStatus;
        } else {
            Ln.d("fc_onlinestatus", "Nothing changed -> ignore");
            return;
        }

        for (IConnectivityListener curListener : _listeners) {
            // Each listener gets a new thread, so callbacks run concurrently, in no fixed order,
            // and cannot block this synchronized method.
            new FireConnectivityChangedThread(curListener, newStatus).start();
        }

        if (newStatus == SCConnectivityStatus.Offline && C2CallServiceMediator.instance() != null) {
            // Going offline clears the mediator's login-success flag.
            C2CallServiceMediator.instance().setWasLoginSuccessful(false);
        }
        C2CallServiceMediator.instance().fireEvent(NotifyStatusChangeEvent.createOfflineEvent());

        // Posted sticky so that subscribers registering later still receive the latest status.
        EventBus.getDefault().postSticky(new SCConnectivityChangeEvent(newStatus, ni));
    }

    public synchronized void addListener(IConnectivityListener listener) {
        if (!containsListener(listener)) {
            _listeners.add(listener);
        }
    }

    public synchronized boolean removeListener(IConnectivityListener listener) {
         return _listeners.remove(listener);
    }

    private synchronized boolean containsListener(IConnectivityListener listener) {
        return _listeners.contains(listener);
    }
    private class FireConnectivityChangedThread extends Thread {
        private final IConnectivityListener _listener;
        private final SCConnectivityStatus _status;
        public FireConnectivityChangedThread(IConnectivityListener listener, SCConnectivityStatus status) {
            _listener = listener;
            _status = status;
        }
        @Override
        public void run() {
            try {
                _listener.onConnectivityChanged(_status);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
