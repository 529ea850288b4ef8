/*
 * Singleton that drives the client's service lifecycle: start binds the backing service and blocks
 * until onConnected reports the connection. login runs start when needed, then either reuses a
 * live, initialized session or performs a fresh credential or token login and blocks until the
 * initialization provider reports true. startServices and stopServices switch the background
 * guards and dispatchers on and off. The two SimpleLock flags hand results from the callbacks to
 * those blocking calls. start, stop and login lock the instance, while startServices and
 * stopServices(int) lock _startStopServiceMutex, so login, which calls startServices, holds both.
 */
package com.belmevia.sdk.lib.core;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.dataprocessing.call.IncomingCallMediator;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.ConnectivityHandler;
import com.belmevia.sdk.lib.util.OnlineStatusDispatcher;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.broadcast.SessionGuard;
import com.belmevia.sdk.pub.broadcast.WifiConnectionGuard;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.core.IServiceListener;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.thirdparty.adm.ADMManager;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;
import com.belmevia.sdk.thirdparty.facebook.FacebookSessionManager;
import com.belmevia.sdk.thirdparty.gcm.GcmManager;

import java.util.Timer;
import java.util.TimerTask;

public class C2CallServiceManager implements IServiceListener {

    private static C2CallServiceManager _instance       = new C2CallServiceManager();


    private final OnInitializationFinished _onInitializationFinished    = new OnInitializationFinished();
    /**
     * Set true by onConnected; start resets it to false before checking the connection, so a value
     * left from an earlier connection cannot end the wait early.
     */
    private final SimpleLock _waitForConnectionLock                     = new SimpleLock(false);
    /**
     * Set true by OnInitializationFinished when the initialization provider delivers true; login
     * clears it before each fresh login.
     */
    private final SimpleLock _waitForLoginLock                          = new SimpleLock(false);

    private final Object                    _startStopServiceMutex      = new Object();
    /**
     * True only while login runs; reset in its finally block, including on early error returns.
     */
    private boolean                         _isLoginInProgress          = false;

    /**
     * Pending delayed stop of the WifiConnectionGuard, or null; replaced by each delayed
     * stopWifiGuard and cancelled by startServices.
     */
    private Timer _wifiGuardStopTimer                                   = null;


    public static C2CallServiceManager instance() {
        return _instance;
    }

    private C2CallServiceManager() {

    }

    /**
     * Returns false only when an exception is thrown. The listener is added first so that an
     * onConnected arriving while the service starts still releases the wait, and it is removed in
     * finally on every path.
     */
    public synchronized boolean start() {
        boolean result = true;
        try {
            Ln.d("fc_wifi", "C2CallServiceManager - start() - %s", C2CallServiceMediator.instance());
            C2CallServiceMediator.instance().addConnectionListener(this);
            _waitForConnectionLock.setValue(false);
            Ln.d("fc_wifi", "C2CallServiceManager - isConnected() - %b", C2CallServiceMediator.instance().isConnected());
            // Already connected: skip starting and binding and go straight to
            // IncomingCallMediator.init.
            if(C2CallServiceMediator.instance().isConnected() == false) {
                C2CallServiceMediator.instance().startService();
                C2CallServiceMediator.instance().bindService();

                Ln.d("fc_wifi", "C2CallServiceManager - wait...");
                _waitForConnectionLock.waitUntilTrue(0);
                Ln.d("fc_wifi", "C2CallServiceManager - wait... - done");
            }
            IncomingCallMediator.init();
        } catch(Exception exc) {
            exc.printStackTrace();
            result = false;
        } finally {
            C2CallServiceMediator.instance().removeConnectionListener(this);
        }
        return result;
    }

    /**
     * Locks the instance, then stopServices(int) takes _startStopServiceMutex; a delay of 0 stops
     * the Wi-Fi guard at once.
     */
    public synchronized void stopServices() {
        stopServices(0);
    }

    /**
     * Stops the guards and dispatchers that startServices started and records sc_services_started
     * as false; an exception from any step is printed and skips the steps after it.
     */
    public void stopServices(int wifiGuardStopDelayInSec) {
        synchronized (_startStopServiceMutex) {
            try {
                Ln.d("fc_wifi", "C2CallServiceManager.stopServices()");

                stopWifiGuard(wifiGuardStopDelayInSec);
                RegistrationGuard.instance().stop();
                SessionGuard.instance().stop();
                OnlineStatusDispatcher.instance().stop();
                ConnectionGuard.stop(ConnectivityHandler.instance());
                C2CallServiceMediator.instance().stopInstantPresenceSubscribeThread();
                GlobalPrefs.instance().putBoolean("sc_services_started", false);

                Ln.d("fc_wifi", "C2CallServiceManager.stopServices() - done.");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A delay of 0 or below stops the guard on the calling thread. Otherwise a fresh Timer stops
     * it later, e.g. 15 gives 15 * 1000 = 15000 ms, and any earlier pending timer is cancelled so
     * only the latest delay applies.
     */
    private void stopWifiGuard(int wifiGuardStopDelayInSec) {
        Ln.d("fc_wifi", "C2CallServiceManager.stopWifiGuard() - delay: %ds", wifiGuardStopDelayInSec);
        if(wifiGuardStopDelayInSec <= 0) {
            Ln.d("fc_wifi", "C2CallServiceManager.stopWifiGuard() -> stop now");
            WifiConnectionGuard.instance().stop();
        } else {
            if(_wifiGuardStopTimer != null) {
                _wifiGuardStopTimer.cancel();
            }
            _wifiGuardStopTimer = new Timer();
            _wifiGuardStopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    WifiConnectionGuard.instance().stop();
                }
            }, wifiGuardStopDelayInSec * 1000);
        }
    }

    /**
     * Reads sc_heartbeat_interval from string resources; a positive integer is used but raised to
     * at least 5, and anything else keeps 30. Examples: "45" gives 45, "3" gives 5, a non-number
     * or a null context gives 30.
     */
    private int getHeartbeatInterval(Context ctx) {
        int interval = 30;
        if(ctx == null) {
            return interval;
        }
        try{
            String tmp = ctx.getString(R.string.sc_heartbeat_interval);
            if(StringExtra.isPositiveInteger(tmp)) {
                interval = Integer.parseInt(tmp);
                interval = Math.max(5, interval);
            }
        } catch(Exception exc) {
            exc.printStackTrace();
        }

        return interval;
    }

    /**
     * ConnectionGuard is attached as a listener before ConnectivityHandler.start, and
     * OnlineStatusDispatcher is initialized with that handler; sc_services_started is written true
     * only when every earlier step returned without throwing.
     */
    public void startServices(Context context) {
        synchronized (_startStopServiceMutex) {
            try {
                Ln.d("fc_wifi", "C2CallServiceManager.startServices() - context: %s", context);

                    /**
                     * Cancel previous stop timer for the WifiConnectionGuard if it was started already
                     */
                if(_wifiGuardStopTimer != null) {
                    _wifiGuardStopTimer.cancel();
                    _wifiGuardStopTimer = null;
                }

                int heartbeatInterval = getHeartbeatInterval(context);

                WifiConnectionGuard.initInstance(context, heartbeatInterval);
                RegistrationGuard.initInstance(context, RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL);
                SessionGuard.instance().init(context, 9000);
                ConnectionGuard.start(ConnectivityHandler.instance());
                ConnectivityHandler.instance().start();
                OnlineStatusDispatcher.init(Providers.getOnlineStatusProvider(),
                        ConnectivityHandler.instance());
                C2CallServiceMediator.instance().initInstantPresenceSubsribeThread();
                GlobalPrefs.instance().putBoolean("sc_services_started", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Full shutdown: logs out, stops the backing service and its threads, releases all wake locks,
     * then runs stopServices, which stops the Wi-Fi and connection guards a second time. Clearing
     * the connection flag makes the next start wait for a new onConnected.
     */
    public synchronized void stop() {
        try {
            C2CallServiceMediator.instance().logout();
            C2CallServiceMediator.instance().stopService();
            C2CallServiceMediator.instance().stopRunningThreads();

            ConnectionGuard.stop(ConnectivityHandler.instance());
            WifiConnectionGuard.instance().stop();
            WakeLockExtra.instance().releaseAll();
            C2CallServiceMediator.instance().stopInstantPresenceSubscribeThread();

            stopServices();
            _waitForConnectionLock.setValue(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ready requires both a connection to the service and a successful login on the mediator.
     */
    public synchronized boolean isReady() {
        return (C2CallServiceMediator.instance().isConnected() && C2CallServiceMediator.instance().wasLoginSuccessful());
    }

    /**
     * Checks only the stored email and password; an existing Facebook session is not considered
     * here, unlike in autoLoginIfPossible.
     */
    public boolean isAutoLoginPossible() {
        boolean result = false;
        try {
            String email = GlobalPrefs.instance().getString("sc_login_email", null);
            String pwd = GlobalPrefs.instance().getString("sc_login_password", null);

            if(email != null && pwd != null) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Defaults: full initialization, and services started after login.
     */
    public synchronized int autoLoginIfPossible(Context context) {
        return autoLoginIfPossible(context, false, true);
    }

    /**
     * With a stored email and password, returns login's code. Without them it may try a Facebook
     * token login when a session exists, but that result is only logged and 2 is returned either
     * way; 1 means an exception was thrown.
     */
    public synchronized int autoLoginIfPossible(Context context, boolean useMinimalInitialization, boolean autoStartServices) {
        int result;
        try {
            Ln.d("fc_wifi", "C2CallServiceManager.autoLoginIfPossible().... ");
            String email = GlobalPrefs.instance().getString("sc_login_email", null);
            String pwd = GlobalPrefs.instance().getString("sc_login_password", null);
            if(email != null && pwd != null) {
                Ln.d("fc_wifi", "autoLogin.... %s / %s", email, "***");

                result = login(context, email, pwd, useMinimalInitialization, autoStartServices);

                Ln.d("fc_wifi", "autoLogin.... - done: %d", result);
            } else {
                if(FacebookManager.isAvailable() && FacebookSessionManager.instance().checkExistingFacebookSession(false)) {
                    Ln.d("fc_wifi", "autoLogin with facebook.... %s / %s", email, "***");

                    int fbResult = login(
                            context,
                            FacebookManager.instance().getAccessToken(),
                            useMinimalInitialization, autoStartServices);

                    Ln.d("fc_wifi", "autoLogin with facebook.... - done: %d", fbResult);
                }
                result = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 1;
        }
        return result;
    }


    public synchronized int login(Context context, String user, String pwd) {
        return login(context, user, pwd, false, true);
    }

    /**
     * Token login: passing null as the password makes login use the mediator's single-credential
     * overload, with the token as user.
     */
    public synchronized int login(Context context, String fbAccessToken, boolean useMinimalInitialization, boolean autoStartServices) {
        return login(context, fbAccessToken, null, useMinimalInitialization, autoStartServices);
    }

    /**
     * Returns 0 on success, the mediator's nonzero code if it rejects the login, 1 when the wait
     * for initialization fails or an exception occurs, and 14 when reinitializing the SIP handler
     * on an existing session fails.
     */
    public synchronized int login(Context context, String user, String pwd, boolean useMinimalInitialization, boolean autoStartServices) {
        int result;
        try {
            Ln.d("fc_wifi", "C2CallServiceManager - login() - %s", C2CallServiceMediator.instance());

            _isLoginInProgress = true;
            // Registered before start and the login call so the initialization-finished event
            // cannot be missed; removed again in finally.
            Providers.getFinishedInitializationProvider().addDataChangedListener(_onInitializationFinished, false);
            Ln.d("fc_wifi", "C2CallServiceManager - login() - Provider : %s", Providers.getFinishedInitializationProvider());
            if(C2CallServiceMediator.instance().isConnected() == false) {
                Ln.d("fc_wifi", "C2CallServiceManager - not connected -> start()");
                start();
            }

            boolean isSipConnectionAlive = C2CallServiceMediator.instance().hardCheckSipConnection();
            Ln.d("fc_wifi", "C2CallServiceManager - login() - is sip connection alive: %b", isSipConnectionAlive);

            // A fresh login is needed when any of these fails: mediator initialized, previous
            // login successful, SIP connection alive, session valid. Otherwise the existing
            // session is kept and only the SIP handler is reinitialized.
            if (!C2CallServiceMediator.instance().isInitialized() ||
                    !C2CallServiceMediator.instance().wasLoginSuccessful() ||
                    isSipConnectionAlive == false ||
                    !C2CallSessionHandler.instance().isSessionValid()) {

                Ln.d("fc_wifi", "C2CallServiceManager - new login required...");

                // Cleared before the login call so only an initialization event from this attempt
                // ends the wait below.
                _waitForLoginLock.setValue(false);

                int res;
                // A null or empty password selects the overload without a password, which is used
                // for token login.
                if(StringExtra.isNullOrEmpty(pwd))
                    res = C2CallServiceMediator.instance().login(
                            user,
                            16L,
                            useMinimalInitialization);
                else
                    res = C2CallServiceMediator.instance().login(
                            user,
                            pwd,
                            16L,
                            useMinimalInitialization);

                if (res != 0) {
                    Ln.e("fc_wifi", "C2CallServiceManager - Error: %d", res);
                    // This early return still runs the finally block, which resets the progress
                    // flag and removes the listener.
                    return res;
                } else {
                    // A login with a non-null password discards any stored Facebook token and its
                    // expiry.
                    if(pwd != null) {
                        GlobalPrefs.instance().putString("sc_facebook_token", null);
                        GlobalPrefs.instance().putLong("sc_facebook_token_expires", 0L);
                    }
                    result = res;
                }

                Ln.d("fc_wifi", "C2CallServiceManager - wait for login...");

                // Blocks until OnInitializationFinished sets the flag; a false result counts as a
                // failed login.
                boolean success = _waitForLoginLock.waitUntilTrue(60000);

                Ln.d("fc_wifi", "C2CallServiceManager - wait for login... - done -- success: %b; account: %s", success, GlobalPrefs.instance().getString("sc_login_email", null));

                if(!success) {
                    result = 1;
                    WakeLockExtra.instance().releasePartial();
                } else {
                    // Push registrations and the service start happen only after initialization
                    // succeeded; their results do not change the return value.
                    registerGCM(context);
                    registerADM(context);
                    if(autoStartServices)
                        startServices(context);
                }
            } else {
                try{
                    Ln.d("fc_wifi", "C2CallServiceManager.login() - initSipHandler...");
                    C2CallServiceMediator.instance().initSipHandler(useMinimalInitialization);
                    result = 0;
                    Ln.d("fc_wifi", "C2CallServiceManager.login() - initSipHandler... - done.");
                } catch(Exception exc) {
                    exc.printStackTrace();
                    result = 14;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 1;
            // Any exception releases the partial wake lock, as the wait failure above does.
            WakeLockExtra.instance().releasePartial();
        }

        finally {
            _isLoginInProgress = false;
            Providers.getFinishedInitializationProvider().removeDataChangedListener(_onInitializationFinished);
            Ln.d("fc_wifi", "C2CallServiceManager - login() done. %s", C2CallServiceMediator.instance());
        }

        return result;
    }


    /**
     * Starts asynchronous GCM registration; true only means the call did not throw.
     */
    public boolean registerGCM(Context context) {
        boolean success = false;
        try{
            GcmManager.instance().registerAsync(context);
            success = true;
        } catch(Exception exc) {
            Ln.w("* * * Error: C2CallServiceManager.registerGCM() - GCM could not be registered", exc);
        }

        return success;
    }

    /**
     * Returns false without trying when ADM is unavailable, and also when registration throws.
     */
    public boolean registerADM(Context context) {
        boolean success = false;
        boolean available = ADMManager.instance().isAvailable();
        Ln.d("fc_tmp", "c2CallServiceManager.registerADM() - available: %b", available);
        if(available) {
            try{
               success = ADMManager.instance().register(context);
            } catch(Exception exc) {
                Ln.w("* * * Error: C2CallServiceManager.registerADM() - ADM could not be registered", exc);
            }
        }
        return success;
    }

    public boolean isLoginInProgress() {
        return _isLoginInProgress;
    }

    /**
     * True when the mediator exists and reports a connection to the service.
     */
    public boolean isFriendCallerRunning() {
        return C2CallServiceMediator.instance() != null && C2CallServiceMediator.instance().isConnected();
    }

    @Override
    public void onConnected() {
        Ln.d("fc_tmp", "C2CallServiceManager::onConnected()");
        // Releases the wait in start.
        _waitForConnectionLock.setValue(true);

    }

    @Override
    public void onDisconnected() {

    }



    /**
     * Passes the initialization provider's result to login: true releases _waitForLoginLock, null
     * is logged as a failure, and false is ignored, so with null or false login relies on its own
     * wait result.
     */
    private class OnInitializationFinished implements IDataChangedListener<Boolean> {

        @Override
        public synchronized void onDataChanged(Boolean data) {
            Ln.d("fc_wifi", "OnInitializationFinished()");
            if(data == null) {
                Ln.d("fc_wifi", "OnInitializationFinished() - failed");
            } else if(data == true) {

                _waitForLoginLock.setValue(true);
            }
        }
    }

}
