/*
 * Keeps one shared mediator that sits between the app and the bound C2CallService, which it
 * reaches through the IC2CallService AIDL interface. setContext must come first: it builds the
 * SCEventListener and its item providers, and startService and bindService need the context. Once
 * the binding connects, onConnected registers a remote event listener, so each IC2CallEvent the
 * service pushes reaches fireEvent, which hands it to the main listener and then to the extra
 * listeners. Connection listeners get onConnected or onDisconnected. Most public methods check
 * _service, forward one remote call, print a RemoteException and return a default value. The login
 * methods set _wasLoginSuccessful, and logout, stopService and setContext clear it.
 */
package com.belmevia.sdk.lib.data.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.ads.AdManager;
import com.belmevia.sdk.core.management.ads.AdSpaceId;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.C2CallAffiliate;
import com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent;
import com.belmevia.sdk.lib.common.aidl.ICallMeLink;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;
import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.lib.core.C2CallServiceManager;
import com.belmevia.sdk.lib.core.UserSecurityManager;
import com.belmevia.sdk.lib.data.core.eventlisteners.EventBusDispatcher;
import com.belmevia.sdk.lib.data.core.eventlisteners.SCEventListener;
import com.belmevia.sdk.lib.data.credits.CreditsProvider;
import com.belmevia.sdk.lib.data.finishedinitialization.FinishedInitializationProvider;
import com.belmevia.sdk.lib.data.groupcall.GroupCallProvider;
import com.belmevia.sdk.lib.data.openinvites.OpenInvitesProvider;
import com.belmevia.sdk.lib.data.profile.ProfileProvider;
import com.belmevia.sdk.lib.data.statuschange.OnlineStatusProvider;
import com.belmevia.sdk.lib.dataprocessing.call.MissedCallHandler;
import com.belmevia.sdk.lib.globalcallpane.CallbarProvider;
import com.belmevia.sdk.lib.globalcallpane.CallpaneData;
import com.belmevia.sdk.lib.globalcallpane.callin.CallInProvider;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.Crypt;
import com.belmevia.sdk.lib.util.RelationEventsPollingHandler;
import com.belmevia.sdk.lib.util.eventindication.CallIndication;
import com.belmevia.sdk.lib.util.extra.ContactApiExtra;
import com.belmevia.sdk.lib.util.extra.LogExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.billing.util.SCBillingReceipt;
import com.belmevia.sdk.pub.billing.util.aidl.IBillingReceipt;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.core.IServiceListener;
import com.belmevia.sdk.pub.core.SCNumberVerificationHandler;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCSecureMessageData;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallLookupManager;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallManager;
import com.belmevia.sdk.pub.db.util.board.BoardDeleteHandler;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.VideoManager;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The constructor is public, so other instances can be made, but both instance() overloads return
 * whatever __instance currently holds.
 */
public class C2CallServiceMediator {

    // // // PRIVATE VARS
    private static Object __dummyObject = new Object();

    // // // PRIVATE VARS
    private static C2CallServiceMediator __instance = new C2CallServiceMediator();

    // // // PRIVATE VARS
    private ServiceConnection _serviceConnection;

    // // // PRIVATE VARS
    private boolean _isConnected = false;

    // // // PRIVATE VARS
    private IC2CallService _service;

    // // // PRIVATE VARS
    private Context _context;

    // // // PRIVATE VARS
    private SCEventListener _eventListener;

    // // // PRIVATE VARS
    private final Set<ISCEventListener> _additinalListeners = Collections.synchronizedSet(new HashSet<ISCEventListener>());

    // // // PRIVATE VARS
    private final Map<IServiceListener, Object> _serviceListeners = Collections
            .synchronizedMap(new WeakHashMap<IServiceListener, Object>());

    // set after a login attempt, reset on logout
    private boolean _wasLoginSuccessful = false;

    // // // PRIVATE
    private static void __log(String msg) {
        Ln.d(C2CallServiceMediator.class.getName(), msg);
    }

    // // // STATIC
    public static C2CallServiceMediator instance() {
        // Returns the current shared instance and never replaces it.
        return instance(false);
    }

    // // // STATIC
    public static C2CallServiceMediator instance(boolean forceCreateNewInstance) {
        // Passing true swaps in a brand-new mediator. The old one keeps its context, binding and
        // listeners but is no longer returned. The new one has no context, so setContext must be
        // called again before startService or bindService. EventBusDispatcher is added here only;
        // the instance created when the class loads does not get it from this code.
        if (forceCreateNewInstance) {
            __instance = new C2CallServiceMediator();
            __instance.addEventListener(EventBusDispatcher.instance());
        }

        return __instance;
    }

    // // // PUBLIC
    public C2CallServiceMediator() {
        Ln.d("fc_service", "C2CallServiceMediator.init()");
    }

    // // // PUBLIC
    public synchronized void startService() {

        // startService depends on setContext. Without a context it throws an
        // IllegalArgumentException that has no message.
        if (_context == null) {
            throw new IllegalArgumentException();
        }

        // Start the service using startService so that stopService must also
        // be called for it to actually stop.
        Intent svc = new Intent(_context, C2CallService.class);
        _context.startService(svc);

    }

    // // // PUBLIC
    public synchronized void stopService() {
        // Tear-down runs in a fixed order: log out through the service, then clear the flags, stop
        // and unbind the service, stop the callbar, clear the providers and reset the global
        // locks.
        Ln.d("fc_service", "C2CallServiceMediator.stopService()");
        if (_context == null) {
            throw new IllegalArgumentException();
        }

        // The inner try around logout prints and swallows its exception, and the finally block
        // runs the shutdown steps whether or not logout succeeded.
        try {
            try {
                logout();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        finally {
            try {
                // Flags are cleared before stop and unbind so isConnected reports false even if
                // one of the calls below throws. unbindService throws IllegalArgumentException for
                // a connection that is not bound; its own catch absorbs it, so the stops below
                // still run. No onDisconnected is fired on this path, so connection listeners are
                // not told about the stop.
                _isConnected = false;
                _wasLoginSuccessful = false;
                Intent svc = new Intent(_context, C2CallService.class);
                // stopService alone does not end a bound service while a binding is still alive,
                // so the unbind right after it is needed too.
                _context.stopService(svc);
                try {
                    _context.unbindService(_serviceConnection);
                }
                catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }

                // Providers.getCallbarProvider() is called twice, and the null check guards
                // against no callbar provider having been set up.
                if (Providers.getCallbarProvider() != null) {
                    Providers.getCallbarProvider().stop();
                }

                // Empties the open-invites provider and the incoming-call data so that the next
                // session does not start with entries from this one.
                clearItemProviders();

                // Resets the shared locks, including the friends lock that waitForFriends waits
                // on.
                GlobalLocks.instance().reset();
            }
            catch (Exception ex) {
                // An exception in any step above skips the steps after it, but it is only printed,
                // so stopService itself does not throw from this block.
                ex.printStackTrace();
            }
        }

    }

    // // // PUBLIC
    public synchronized boolean wasLoginSuccessful() {
        // Only tells whether the last login call returned 0. It is cleared by logout, stopService,
        // setContext and by a failed login.
        return _wasLoginSuccessful;
    }

    // // // PUBLIC
    public synchronized void setContext(Context context) {
        // Replacing the context also replaces the SCEventListener and every item provider, and
        // clears the login flag. Objects that still hold the old providers will not get updates
        // through the new listener.
        this._context = context;
        this._wasLoginSuccessful = false;
        this.initEventListener();
    }

    /**
     * Unlike the getter, this setter is not synchronized.
     */
    public void setWasLoginSuccessful(boolean successful) {
        this._wasLoginSuccessful = successful;
    }

    // // // PUBLIC
    public synchronized Context getContext() {
        return _context;
    }

    // // // PUBLIC
    public synchronized boolean bindService() {
        // Returns true either when Android accepted a new bind request or when the mediator
        // already reports a connection. It returns false when there is no context.
        boolean result = false;

        Ln.d("fc_service", "C2CallServiceMediator.bindService() - %s / %b", _context,
                _isConnected);
        // _isConnected only turns true in onConnected, which runs later. Two calls before that
        // callback each create a new connection object, and _serviceConnection keeps only the
        // newest one. That newest one is what unbindService and stopService release.
        if (_context != null && _isConnected == false) {

            _serviceConnection = new FriendCallerServiceConnection();

            Intent svc = new Intent(_context, C2CallService.class);
            // With BIND_AUTO_CREATE, Android creates the service if it is not running. The boolean
            // only says the request was accepted, and _service is set later in onServiceConnected.
            result = _context.bindService(svc, _serviceConnection, Context.BIND_AUTO_CREATE);

        }
        else {
            if (_context != null && _isConnected) {
                result = true;
            }
        }

        return result;
    }

    // // // PUBLIC
    public synchronized boolean unbindService() {
        // Android does not call onServiceDisconnected after an explicit unbind, so this method
        // calls onDisconnected itself. That clears the flag and notifies the connection listeners.
        boolean result = false;

        if (_context != null && _serviceConnection != null) {

            try {
                // If the connection is no longer bound, unbindService throws
                // IllegalArgumentException. The catch turns that into a false result, and
                // onDisconnected is not called.
                _context.unbindService(_serviceConnection);
                onDisconnected();
                result = true;
            }
            catch (Exception e) {
                // On this failure path the connection state and listeners are left untouched.
                e.printStackTrace();
            }
        }

        return result;
    }

    // // // PUBLIC
    public synchronized void addConnectionListener(IServiceListener listener) {
        // The map is weak-keyed, so it does not keep the listener alive. A listener that nothing
        // else references can be dropped silently. Only the key matters, and adding the same
        // listener twice keeps one entry.
        this._serviceListeners.put(listener, __dummyObject);
        __log("addConnectionListener() - " + this._serviceListeners.size());
    }

    // // // PUBLIC
    public synchronized boolean removeConnectionListener(IServiceListener listener) {
        boolean result = false;
        // Returns true only when the listener was registered. A listener already dropped by the
        // weak map counts as absent.
        if (this._serviceListeners.containsKey(listener)) {
            this._serviceListeners.remove(listener);
            result = true;
        }

        return result;
    }

    // // // PRIVATE
    private synchronized void fireConnectedEvent(boolean status) {
        // Runs under this object's monitor. Listener callbacks run on the calling thread and in no
        // defined order, because a WeakHashMap has no ordering.
        for (IServiceListener curListener : this._serviceListeners.keySet()) {
            // A null key can be stored in a WeakHashMap, so null entries are skipped.
            if (curListener != null) {
                if (status) {
                    curListener.onConnected();
                }
                else {
                    curListener.onDisconnected();
                }
            }
        }
    }

    // // // PRIVATE
    private class FriendCallerServiceConnection implements ServiceConnection {
        /**
         * asInterface returns the local implementation when the service runs in this process, and
         * a proxy otherwise. Either way the result is stored before onConnected registers for
         * events.
         */
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            Ln.d("fc_service", "C2CallServiceMediator.onServiceConnected()");
            _service = IC2CallService.Stub.asInterface(boundService);
            onConnected();
        }

        /**
         * Android calls this when the service's process is lost, not on unbind. Clearing _service
         * makes the wrappers return their defaults until the service reconnects.
         */
        public void onServiceDisconnected(ComponentName className) {

            Ln.d("fc_service", "C2CallServiceMediator.onServiceDisconnected()");
            _service = null;
            onDisconnected();
        }
    };

    // // // PRIVATE
    private void onConnected() {
        // The flag is set before the remote listener is added, so connection listeners that check
        // isConnected during onConnected already see true.
        Ln.d("fc_service", "C2CallServiceMediator.onConnected()");
        _isConnected = true;
        try {
            // Each connect registers a new anonymous stub with the service, and nothing here
            // removes an earlier one.
            _service.addEventListener(new IC2CallEventListener.Stub() {

                @Override
                public void onEvent(IC2CallEvent event) throws RemoteException {
                    // Runs on the thread the service's call arrives on, which is a binder thread
                    // when the call crosses processes, not the main thread.
                    fireEvent(event);
                }
            });
        }
        catch (RemoteException e) {
            // If registration fails, the failure is only printed. Connection listeners are still
            // told the mediator is connected, even though no events will arrive.
            e.printStackTrace();
        }
        fireConnectedEvent(_isConnected);

    }

    // // // PUBLIC
    public void fireEvent(IC2CallEvent event) {

        // The cast only works when the event's binder is a local IC2CallEvent.Stub, i.e. the event
        // object lives in this process; a remote proxy would throw ClassCastException. The main
        // listener runs outside the try, so its exceptions reach the caller. An exception from one
        // additional listener is printed and the ones after it still run.
        IC2CallEvent.Stub eventStub = (IC2CallEvent.Stub) event.asBinder();
        // _eventListener is only set after setContext. Events that arrive before it is set cannot
        // be delivered.
        _eventListener.onEvent(eventStub);

        // Iterating a synchronized set requires holding its lock, and add/removeEventListener take
        // the same lock. Because the lock is reentrant, a listener that adds or removes a listener
        // from inside onEvent changes the set during iteration. The iterator then throws
        // ConcurrentModificationException outside the per-listener catch.
        synchronized(_additinalListeners) {
            for(ISCEventListener cur : _additinalListeners) {
                try {
                    cur.onEvent(eventStub);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    // // // PRIVATE
    private void onDisconnected() {
        Ln.d("fc_service",
                "*********** ---------- FriendCallerServiceMediator.onDisconnected() ------------- ************");
        // Used both for an explicit unbind and when the service process is lost. Listeners get the
        // same onDisconnected call in both cases.
        _isConnected = false;
        fireConnectedEvent(_isConnected);
    }

    // // // PUBLIC
    public boolean isServiceRunning(Context cx) {
        boolean result = false;

        // getRunningServices is deprecated on newer Android versions and there returns only the
        // caller's own services. Matching by class name is enough to find C2CallService.
        ActivityManager manager = (ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager
                .getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo service : services) {
            // Matches only on the class name, not the package, so the first service with that
            // class name ends the search.
            if (C2CallService.class.getName().equals(service.service.getClassName())) {
                result = true;
                break;
            }
        }

        return result;
    }

    // // // PUBLIC
    public boolean isConnected() {
        // A plain read without synchronization. The value reflects only this mediator's callbacks
        // and calls, not whether the remote binder is still alive.
        return _isConnected;
    }

    public void invalidateConnection() {
        Ln.d("fc_service", "C2CallServiceMediator.invalidateConnection()");
        // Clears only the flag: no unbind and no listener notification. A later bindService then
        // creates a fresh connection instead of returning true straight away.
        _isConnected = false;
    }

    // // // PUBLIC
    public SCEventListener getEventListener() {
        // Returns null until setContext has been called.
        return _eventListener;
    }

    // // // PRIVATE
    private void initEventListener() {
        // A new listener per context means every provider below is recreated as well.
        _eventListener = new SCEventListener(_context);
        initItemProviders();
    }

    // // // PRIVATE
    private void initItemProviders() {
        // Each setContext installs one fresh instance of each provider type, replacing the ones
        // from the previous context.
        if (_eventListener != null) {
            ProfileProvider userProfileProvider = new ProfileProvider();
            CallbarProvider callProvider = new CallbarProvider();
            CallInProvider incomingCallProvider = new CallInProvider();
            OpenInvitesProvider openinvitesProvider = new OpenInvitesProvider();
            CreditsProvider creditProvider = new CreditsProvider();
            OnlineStatusProvider statusProvider = new OnlineStatusProvider();
            FinishedInitializationProvider finishedInitializationProvider = new FinishedInitializationProvider();
            GroupCallProvider groupCallProvider = new GroupCallProvider();

            _eventListener.setUserProfileProvider(userProfileProvider);
            _eventListener.setCallProvider(callProvider);
            _eventListener.setIncomingCallProvider(incomingCallProvider);
            _eventListener.setOpenInvitesProvider(openinvitesProvider);
            _eventListener.setCreditsUpdateProvider(creditProvider);
            _eventListener.setStatusChangeProvider(statusProvider);
            _eventListener.setFinishedInitializationProvider(finishedInitializationProvider);
            _eventListener.setGroupCallProvider(groupCallProvider);

            Ln.d("fc_tmp", "initItemProviders() - done.");
        }

    }

    private void clearItemProviders() {
        // If setContext has not run, _eventListener is null. The resulting NullPointerException
        // lands in this catch, so calling this early is harmless.
        try {
            if (_eventListener.getOpenInvitesProvider() != null) {
                _eventListener.getOpenInvitesProvider().clear();
            }

            if (_eventListener.getIncomingCallProvider() != null) {
                // Clearing the incoming-call data with null leaves no call-in entry for the next
                // session.
                _eventListener.getIncomingCallProvider().setData(null, false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public boolean addEventListener(ISCEventListener listener) {
        // Set semantics: returns false and adds nothing when the listener is already registered.
        synchronized(this._additinalListeners) {
            return this._additinalListeners.add(listener);
        }
    }

    // // // PUBLIC
    public boolean removeEventListener(ISCEventListener listener) {
        // Returns false when the listener was not registered.
        synchronized(this._additinalListeners) {
            return this._additinalListeners.remove(listener);
        }
    }

    // // // PUBLIC
    public boolean hardCheckSipConnection() {
        // Forces a server registration with the default interval and no push call. Any failure,
        // including an unbound service, yields false.
        boolean result = false;
        try {
            result = register(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean isOnline() {
        OnlineStatusProvider p = Providers.getOnlineStatusProvider();
        // All of these must hold: the online-status provider exists, reports Online, and the
        // shared instance, which is not necessarily this one, is connected. Example: status Online
        // but bindService still pending gives false.
        return p != null && p.getData() != null && p.getData() == SCConnectivityStatus.Online
                && instance() != null && instance().isConnected();
    }

    // // // PUBLIC
    public boolean isCallRunning() {
        // The checks read the shared __instance, not this. Because of operator precedence the
        // whole && chain is the condition of the ?: operator. A missing listener, call provider or
        // callpane data gives false before isCallRunning is ever asked.
        return C2CallServiceMediator.__instance.getEventListener() != null
                && C2CallServiceMediator.__instance.getEventListener().getCallProvider() != null
                && C2CallServiceMediator.__instance.getEventListener().getCallProvider()
                .getData() != null ? instance().getEventListener().getCallProvider()
                .isCallRunning() : false;
    }

    // // // PUBLIC
    public boolean isCallIniitiated() {
        // Same guard chain as isCallRunning, but it asks the call provider whether a call was
        // initiated.
        return C2CallServiceMediator.__instance.getEventListener() != null
                && C2CallServiceMediator.__instance.getEventListener().getCallProvider() != null
                && C2CallServiceMediator.__instance.getEventListener().getCallProvider()
                .getData() != null ? instance().getEventListener().getCallProvider()
                .isCallInitiated() : false;
    }

    // // // PUBLIC
    public void stopRunningThreads() {
        // No-op while unbound. Remote failures are only printed.
        try {

            if (_service != null) {
                _service.stopRunningThreads();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public int loginWithToken(String accessToken) {
        // Returns the service's login code, 0 meaning success. It returns 1 when unbound or when
        // the remote call fails.
        int result = 1;
        try {
            // The affiliate refresh runs first and its outcome is only logged. The login goes
            // ahead even when it fails, and an exception from it is not caught here.
            boolean affOk = AffiliateManager.instance().refresh();
            Ln.d("fc_tmp", "C2CallServiceMediator.loginWithToken() - affiliateSuccess: %b", affOk);
            if (_service == null) {
                _wasLoginSuccessful = false;
                return 1;
            }
            result = _service.loginWithToken(accessToken);
            // Any nonzero code marks the login as failed.
            _wasLoginSuccessful = (result == 0);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = 1;
            _wasLoginSuccessful = false;
        }
        return result;
    }

    // // // PUBLIC
    public int loginWithSession(String sessionCookie) {
        // Same flow as loginWithToken, but with a session cookie. 0 is success; 1 means unbound or
        // a remote failure.
        int result = 1;
        try {
            boolean affOk = AffiliateManager.instance().refresh();
            Ln.d("fc_tmp", "C2CallServiceMediator.loginWithSession() - affiliateSuccess: %b", affOk);
            if (_service == null) {
                _wasLoginSuccessful = false;
                return 1;
            }
            result = _service.loginWithSession(sessionCookie);
            _wasLoginSuccessful = (result == 0);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = 1;
            _wasLoginSuccessful = false;
        }
        return result;
    }

    // // // PUBLIC
    public int login(String username, String password) {
        // Defaults: keep retrying for up to 15 seconds, with full (non-minimal) initialization.
        return login(username, password, 15, false);
    }

    // // // PUBLIC
    public int login(String username, String password, long timeoutSec, boolean minimal) {
        Ln.d("fc_tmp", "C2CallServiceMediator.login() - %s, timeout: %d, minimal: %b", username,
                timeoutSec, minimal);
        int result = 0;
        try {
            // Unlike the token and session logins, this one first clears the open-invites and
            // incoming-call data from any earlier session.
            clearItemProviders();
            boolean affOk = AffiliateManager.instance().refresh();
            Ln.d("fc_tmp", "C2CallServiceMediator.login() - affiliateSuccess: %b", affOk);
            if (_service == null) {
                _wasLoginSuccessful = false;
                return 1;
            }
            // Retries only while the service answers 1. Success (0) or any other code ends the
            // loop at once, and that code is returned.
            long start = System.currentTimeMillis();
            long trialMs = timeoutSec * 1000;
            // The wait doubles after each attempt but never exceeds the time left. Example with 15
            // s and instant calls: waits of 500, 1000, 2000, 4000 and 7500 ms give attempts at 0,
            // 0.5, 1.5, 3.5 and 7.5 s, and the loop ends at 15 s.
            long timeout = 500;
            while (System.currentTimeMillis() - start < trialMs) {
                result = _service.login(username, password, minimal);
                _wasLoginSuccessful = (result == 0);
                if(_wasLoginSuccessful) {
                    break;
                }
                if(result != 1) {
                    break;
                }
                try {
                    Thread.sleep(timeout);
                    long left = trialMs - (System.currentTimeMillis() - start);
                    // If an attempt overruns so that left becomes negative, Thread.sleep rejects
                    // that value on the next round. The catch prints the error and the loop
                    // condition then ends the loop.
                    timeout = Math.min(left, timeout * 2);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = 1;
            _wasLoginSuccessful = false;
        }
        return result;
    }



    // // // PUBLIC
    public int login(String accessToken) {
        // Defaults: a 15 second window with full initialization, going through the service's
        // fbLogin.
        return login(accessToken, 15, false);
    }

    // // // PUBLIC
    public int login(String accessToken, long timeoutSec, boolean minimalInitialization) {
        int result = 0;
        try {
            if (_service == null) {
                _wasLoginSuccessful = false;
                return 1;
            }
            long start = System.currentTimeMillis();
            // Unlike the password login, attempts are repeated back to back with no pause while
            // the service keeps answering 1, until the time window runs out.
            while (System.currentTimeMillis() - start < 1000 * timeoutSec) {
                result = _service.fbLogin(accessToken, minimalInitialization);
                _wasLoginSuccessful = (result == 0);
                if(_wasLoginSuccessful) {
                    break;
                }
                if(result != 1) {
                    break;
                }
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = 1;
            _wasLoginSuccessful = false;
        }
        return result;
    }

    // // // PUBLIC
    public void logout() {
        // The return inside try still runs the finally block, so the login flag and provider data
        // are cleared even when no service is bound.
        try {
            if(_service == null) {
                return;
            }

            // A remote failure here is printed and does not stop the local reset below.
            _service.logout();
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        finally {
            _wasLoginSuccessful = false;
            clearItemProviders();
        }
    }

    // // // PUBLIC
    public boolean renewSession() {
        // Returns false when unbound or on a remote failure, and the service's answer otherwise.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.renewSession();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean initSipHandler(boolean minimalInitialization) {
        // Returns false when the service is not bound. minimalInitialization is passed through
        // unchanged.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.initSipHandler(minimalInitialization);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean checkExistingUser(String userName) {
        // false means either that the user does not exist or that no answer was possible; callers
        // cannot tell these apart.
        boolean result = false;

        try {
            if (_service != null) {
                result = _service.checkExistingUser(userName);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    // // // PUBLIC
    public boolean isInitialized() {
        // Reports the service's own initialization state. It is false while unbound, even if the
        // service process is running.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.isInitialized();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean registerAps(int active, int service, String deviceid) {
        // Registers the push token with the service. Only a successful registration is remembered.
        boolean result = false;
        try {
            Ln.d("fc_tmp", "C2CallServiceMediator.registerAps() - type: %d, service: %d, token: %s",
                    active, service, deviceid);
            if (_service == null) {
                Ln.w("fc_tmp",
                        "* * * Warning: FriendCallerServiceMediator.registerAps() - _service is null!");
                return false;
            }
            result = _service.registerAps(active, service, deviceid);

            if (result) {
                Ln.d("fc_c2dm", "C2DM - - - Last registered id: %s", deviceid);
                // The last registered token is stored in GlobalPrefs under
                // sc_c2dm_last_registered_regid. A failed or skipped registration leaves the old
                // value in place.
                GlobalPrefs.instance().putString("sc_c2dm_last_registered_regid", deviceid);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean unregisterAps(String deviceid) {
        // Does not touch the stored token that registerAps saved.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.unregisterAps(deviceid);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public void refreshCallHistory() {
        // Fire-and-forget. It returns nothing, and a missing service or remote error is not
        // reported to the caller.
        try {
            if (_service != null) {
                _service.refreshCallHistory();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public void refreshContacts() {
        // Same fire-and-forget pattern as refreshCallHistory.
        try {
            if (_service != null) {
                _service.refreshContacts();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public void refreshFriends() {
        try {
            // The friends lock is reset before the request, so waitForFriends blocks until
            // something sets it back to true. This happens even when no service is bound, and then
            // only the timeout ends the wait.
            GlobalLocks.instance().getFriendsLock().setValue(false);
            if (_service != null) {
                _service.refreshFriends();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public boolean waitForFriends(long timeOut) {
        // Returns whatever waitUntilTrue reports for the given timeout on the shared friends lock.
        return GlobalLocks.instance().getFriendsLock().waitUntilTrue(timeOut);
    }

    // // // PUBLIC
    public void refreshMSGHistory() {
        // Message recall is switched on by the sc_enable_message_recall string resource, compared
        // to "true" ignoring case. Any other value, including an empty one, means false. It reads
        // C2CallSdk.context(), not _context.
        boolean useDeletedItems = "true"
                .equalsIgnoreCase(C2CallSdk.context().getString(R.string.sc_enable_message_recall));
        refreshMSGHistory(useDeletedItems);
    }

    // // // PUBLIC
    public void refreshMSGHistory(boolean useDeletedItems) {
        // Forwards the deleted-items choice straight to the service.
        try {
            if (_service != null) {
                _service.refreshMSGHistory(useDeletedItems);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public void refreshOpenInvites() {
        // Fire-and-forget. A missing service or remote error is only visible in the printed trace.
        try {
            if (_service != null) {
                _service.refreshOpenInvites();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public void refreshUserCredit() {
        // Asks the service to reload the credit balance. The result is not returned here.
        try {
            if (_service != null) {
                _service.refreshUserCredit();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public void refreshRelationEvents() {
        // Fire-and-forget, like the other refresh calls.
        try {
            if (_service != null) {
                _service.refreshRelationEvents();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public boolean updateRelationEvents(String relationEvents) {
        // Passes the relation-events string through unchanged. Returns false when unbound or on a
        // remote failure.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.updateRelationEvents(relationEvents);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // //// // PUBLIC
    public boolean invite(String userId, boolean useVideo, boolean isGroupCall) {
        // Same as the four-argument invite with no explicit number.
        return invite(userId, null, useVideo, isGroupCall);
    }

    // // // PUBLIC
    public boolean invite(String userId, String useNumber, boolean useVideo, boolean isGroupCall) {

        boolean result = false;

        try {
            // Returns false with no side effects when unbound or while a call is already running.
            if (_service != null && !isCallRunning()) {
                if (useVideo) {
                    // The Flurry event is recorded when video was requested, before the request is
                    // checked against video availability.
                    Flurry.onEvent(FlurryEventType.VideoCallInitite);
                }
                // A null callbar provider here throws a NullPointerException, which the
                // RemoteException catch does not handle.
                CallpaneData callpane = Providers.getCallbarProvider().getData();
                if (callpane != null) {
                    // make sure previuos status don't confuse with current status
                    callpane.setStatus(SCCallStatus.None);
                }
                // Video is requested only when VideoManager also reports it available, and a group
                // call only when video survives that check. Example: useVideo true, video
                // unavailable, isGroupCall true gives both false.
                useVideo &= VideoManager.isVideoAvailable();
                isGroupCall &= useVideo; //only allow group calls if video is enabled
                // Pending missed-call handling and the stored missed-call records for this user
                // are cleared before the verification check, so they are gone even if the invite
                // is refused below.
                MissedCallHandler.instance().cancel();
                SCMissedCallManager.clear(userId);
                SCMissedCallLookupManager.clear(userId);

                boolean isNumberVerified = false;

                // Phone-number targets are checked with the CALL verification flag, and all other
                // ids with the VOIP flag.
                if(StringExtra.isPhonenumber(userId)) {
                    isNumberVerified = SCNumberVerificationHandler.instance().checkVerification(SCNumberVerificationHandler.VerifyFlag.CALL);
                }
                else {
                    isNumberVerified = SCNumberVerificationHandler.instance().checkVerification(SCNumberVerificationHandler.VerifyFlag.VOIP);
                }

                // An unverified number only logs a warning and leaves result false. The service is
                // not asked to place the call.
                if(isNumberVerified == false) {
                    Ln.w("fc_tmp", "* * * Warning: C2CallServiceMediator.invite() - The user's number is not verified");
                }
                else {
                    _service.invite(userId, useNumber, useVideo, isGroupCall);
                    // The call-interstitial mark is set only after the service accepted the invite
                    // request.
                    AdManager.instance().setInterstitialMark(AdSpaceId.CALL_INTERSTITIAL);
                    result = true;
                }
            }

        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    // // // PUBLIC
    public void hangup() {
        // Local cleanup happens synchronously on the caller's thread. The remote hangup runs on a
        // new thread so the caller does not wait on the binder call.
        if (_service != null) {
            MissedCallHandler.instance().cancel();
            CallIndication.instance().stopIndication();
            NativeRtpVideoHandler.clearRunningInstance();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The call-in status is reset only after the service hangup returns
                        // without a RemoteException.
                        _service.hangup();

                        // cleanup FS call-in data if hangup has been called
                        SCCallInData callin = Providers.getIncomingCallProvider().getData();
                        if (callin != null) {
                            callin.setStatus(SCCallStatus.None);
                        }
                    }
                    catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    // // // PUBLIC
    public boolean removeContact(String userid) {
        // Defaults to refreshing contacts after the removal.
        return removeContact(userid, true);
    }

    // // // PUBLIC
    public boolean removeContact(String userid, boolean refreshContacts) {

        boolean result = false;
        try {
            // A null userid returns false without calling the service.
            if (_service != null && userid != null) {
                result = _service.removeContact(userid, refreshContacts);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean removeFriend(String userid) {
        // Defaults to refreshing contacts after the removal.
        return removeFriend(userid, true);
    }

    // // // PUBLIC
    public boolean removeFriend(String userid, boolean refreshContacts) {
        boolean result = false;
        try {
            // A null userid returns false and local data stays untouched.
            if (_service != null && userid != null) {
                try {
                    Ln.w("fc_tmp",
                            "* * * Warning: FriendCallerServiceMediator.removeFriend() - removing from related tables not implemented yet!");
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The friend's board posts and local friend row are deleted after the remote call,
                // whatever that call returned.
                result = _service.removeFriend(userid, refreshContacts);
                try {
                    // Remove all corresponding user posts.
                    BoardDeleteHandler.instance().clearHistory(userid);

                    // Remove the friend from the local database
                    SCFriendData.dao().deleteById(userid);

                }
                catch (SQLException e) {
                    // A database failure is only printed, and result keeps the remote answer.
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            // Any other exception, including a RemoteException, makes the method return false. The
            // local deletes may or may not have happened by then.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    // // // PUBLIC
    public boolean addFriend(String phonenumber) {
        Context cx = getContext();
        // Turns the single number into the hashed contact XML that commitAddresses accepts. Empty
        // or null XML returns false without any service call.
        String xml = ContactApiExtra.getSingleHashedContactXml(cx, phonenumber);
        boolean result = false;
        if (StringExtra.isNullOrEmpty(xml) == false) {
            try {
                // Goes through the shared instance rather than this. On success, polling start is
                // requested both inside commitAddresses and here.
                result = instance().commitAddresses(xml);
                if(result) {
                    RelationEventsPollingHandler.instance().start();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    // // // PUBLIC
    public boolean commitAddresses(String xmlAddresses) {
        // Returns false when unbound or on a remote failure. Otherwise it returns the service's
        // answer.
        boolean result = false;
        try {
            if (_service == null) {
                return false;
            }
            result = _service.commitAddresses(xmlAddresses);
            if(result) {
                // Relation-event polling is started only after the service accepted the addresses.
                RelationEventsPollingHandler.instance().start();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    // // // PUBLIC
    public ICallMeLink.Stub getCallmeLink() {
        // Returns null when unbound, when the service has no link, or on a remote failure.
        ICallMeLink.Stub result = null;
        try {
            if (_service == null) {
                return null;
            }
            ICallMeLink link = _service.getCallmeLink();
            // The cast to the Stub only works when the returned binder lives in this process. A
            // remote proxy would raise ClassCastException, which the RemoteException catch does
            // not handle.
            result = link == null ? null : (ICallMeLink.Stub) link.asBinder();
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    // // // PUBLIC
    public String getSessionId() {
        // null means either no session or no bound service.
        String result = null;
        try {
            if (_service != null) {
                result = _service.getSessionId();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public String getSessionCookie() {
        // null when unbound or on a remote failure, in the same way as getSessionId.
        String result = null;
        try {
            if (_service != null) {
                result = _service.getSessionCookie();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;

    }

    // // // PUBLIC
    public void confirmInvite(IOpenInvite.Stub invite) {
        // For a local Stub, asInterface returns the stub itself, so the service receives the
        // caller's invite object unchanged.
        try {
            if (_service != null) {
                _service.confirmInvite(IOpenInvite.Stub.asInterface(invite));
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public void rejectInvite(IOpenInvite.Stub invite) {
        // Same conversion as confirmInvite. Does nothing when unbound.
        try {
            if (_service != null) {
                _service.rejectInvite(IOpenInvite.Stub.asInterface(invite));
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // // // PUBLIC
    public boolean changePassword(String password) {
        // false covers both a refused change and an unbound service.
        boolean result = false;

        try {
            if (_service != null) {
                result = _service.changePassword(password);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public String getPassword() {
        // Fetched from the service on each call; nothing is cached here.
        String result = null;
        try {
            if (_service != null) {
                result = _service.getPassword();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;

    }

    // // // PUBLIC
    public String getEmail() {
        // null when unbound or on a remote failure.
        String result = null;
        try {
            if (_service != null) {
                result = _service.getEmail();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public String getPriceOfNumberXml(String phone, SCCurrency curr, boolean vat, boolean sms) {
        String result = null;
        try {
            if (_service != null) {
                // A null currency falls back to the code USD. Otherwise the currency's toString()
                // text is sent.
                String currCode = curr != null ? curr.toString() : "USD";
                // The Flurry event is recorded only when the service is bound, and before the
                // remote call, so failed lookups are counted too.
                Flurry.onEvent(FlurryEventType.ShowPriceInfo);
                result = _service.getPriceOfNumberXml(phone, currCode, vat, sms);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }


    // // // PUBLIC
    public String getPriceOfNumberString(String phone, SCCurrency curr, boolean vat, String tableId) {
        // Defaults to a non-SMS price lookup.
        return getPriceOfNumberString(phone, curr, vat, tableId, false);
    }


    // // // PUBLIC
    public String getPriceOfNumberString(String phone, SCCurrency curr, boolean vat, String tableId,
                                         boolean sms) {
        try {
            if (_service == null) {
                return null;
            }

            // Same USD fallback and Flurry event as getPriceOfNumberXml. The tableId is passed
            // through unchanged.
            String currCode = curr != null ? curr.toString() : "USD";
            Flurry.onEvent(FlurryEventType.ShowPriceInfo);
            String result = _service.getPriceOfNumberString(phone, currCode, vat, tableId, sms);

            return result;
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    // // // PUBLIC
    public boolean sendPasswordEmail(String email) {
        // false when unbound, on a remote failure, or when the service refuses.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.sendPasswordEmail(email);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean redeemVoucher(String voucher) {
        // The voucher string is passed through unchanged. false when unbound.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.redeemVoucher(voucher);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean inviteFriend(IInvitation.Stub invitation, boolean checkRegPost) {

        // Returns false when unbound or when the invite call fails remotely.
        boolean result;
        try {
            if (_service == null) {
                return false;
            }
            result = _service.inviteFriend(IInvitation.Stub.asInterface(invitation));
            // With checkRegPost, the shared instance re-registers with the default interval and no
            // push call. This happens whatever the invite returned, and its result is ignored.
            if(checkRegPost) {
                instance().register(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL, false);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    // // // PUBLIC
    public boolean writeContact(String contact) {
        // Passes the contact string through unchanged. false when unbound.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.writeContact(contact);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean sendMessage(String userId, String xcallerid, String msg) {
        // Defaults: not a verification message, no callid, and the insert event is fired.
        return sendMessage(userId, xcallerid, msg, false, null, true);
    }

    /**
     * Synchronized for the whole run, so other synchronized mediator methods such as bindService
     * or getContext wait for up to the 20 second limit.
     */
    public synchronized boolean sendMessages(final String[] userIds, final String xcallerid, final String msg, final boolean fireInsertEvent) {
        boolean result = false;
        if(userIds == null) {
            return false;
        }
        // Up to eight sends run at once, and the rest queue. Example: 20 recipients give 8 running
        // and 12 waiting. Null ids are skipped, and each send's own result is discarded.
        final ExecutorService pool = Executors.newFixedThreadPool(8);
        for(final String cur : userIds) {
            if(cur != null) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(cur, xcallerid, msg, false, null, fireInsertEvent);
                    }
                });
            }
        }
        pool.shutdown();
        try {
            // The awaitTermination result is ignored. true only means the wait was not
            // interrupted. Sends still running after 20 seconds keep going in the background.
            pool.awaitTermination(20, TimeUnit.SECONDS);
            result = true;
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    public synchronized boolean sendMessages(final String xcallerid, final SCBoardEventData[] msgs, final boolean fireInsertEvent) {
        // Same as the four-argument version with no multi-message text.
        return sendMessages(xcallerid, msgs, null, fireInsertEvent);
    }


    public synchronized boolean sendMessages(final String xcallerid, final SCBoardEventData[] msgs, final String multiMessageText, final boolean fireInsertEvent) {
        boolean result = false;
        if(msgs == null) {
            return false;
        }
        // Same pool pattern as the other sendMessages: eight workers, results dropped, and true
        // returned after an uninterrupted wait of up to 20 seconds.
        final ExecutorService pool = Executors.newFixedThreadPool(8);
        for(final SCBoardEventData cur : msgs) {
            if(cur != null) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each item supplies its own recipient (the friend's id), its description
                        // as the text, and its id as the callid. multiMessageText goes in the
                        // multiMessageId position.
                        String content = cur.getDescription();
                        sendMessage(cur.getFriend().getId(), xcallerid, content, false, cur.getId(),
                                multiMessageText, fireInsertEvent);
                    }
                });
            }
        }
        pool.shutdown();
        try {
            pool.awaitTermination(20, TimeUnit.SECONDS);
            result = true;
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean sendMessage(String userId, String xcallerid, String msg, boolean flag,
                               String callid, boolean fireInsertEvent) {
        // Same as the seven-argument version with no multi-message id.
        return sendMessage(userId, xcallerid, msg, flag, callid, null, fireInsertEvent);
    }

    // // // PUBLIC
    public boolean sendMessage(String userId, String xcallerid, String msg, boolean flag,
                               String callid, String multiMessageId, boolean fireInsertEvent) {
        // Returns false when unbound, when an SMS is blocked by the check below, or on a remote
        // failure.
        boolean result = false;
        try {
            if (_service == null) {
                return false;
            }

            // Messages to phone numbers go out as SMS; this is only allowed if the own
            // profile has SMS available or if it is a verification SMS.
            if (StringExtra.isPhonenumber(userId) && !SCProfileHandler.instance().isSmsAvailable()
                    && !flag) {
                Ln.d("fc_error",
                        "* * * Error: FriendCallerServiceMediator - Trying to send SMS, but SMS is not available fo this profile. (%s)",
                        userId);
                return false;
            }

            Ln.d("fc_tmp", "C2CallServiceMediator::sendMessage - %s / xcallerid: %s", msg, xcallerid);
            // The service does the actual sending. Its boolean is returned unchanged.
            result = _service.sendMessage(userId, xcallerid, msg, flag, callid, multiMessageId, fireInsertEvent);

        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    // // // PRIVATE
    private String handleSecureMessageIfNeeded(String msg, String callid) {
        // Unencrypted messages return the callid unchanged. Encrypted ones are stored locally
        // first, and the callid they were stored under is returned.
        if (SCSecurityFacade.instance().isEncrypted(msg)) {
            // store the encrypted message locally under its callid

            if (StringExtra.isNullOrEmpty(callid)) {
                // The new callid comes from the service, so it stays null when no service is
                // bound.
                callid = createNewCallid();
                Ln.d("fc_tmp", "C2CallServiceMediator.sendMessage() - created new callid for encrypted message: %s", callid);
            }
            SCSecureMessageData secdata = new SCSecureMessageData(callid, msg);

            try {
                // createOrUpdate overwrites an earlier row with the same callid. A database
                // failure is printed and the callid is still returned.
                SCSecureMessageData.dao().createOrUpdate(secdata);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return callid;

    }

    // // // PUBLIC
    public boolean sendReadReport(String user_id, String callid) {
        // false when unbound or on a remote failure.
        boolean result = false;
        try {
            if (_service != null) {
                Ln.d("fc_tmp", "C2CallServiceMediator::sendReadReport: %s / %s", user_id, callid);
                result = _service.sendReadReport(user_id, callid);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Returns false only when unbound. Otherwise it returns true even if the remote call threw, so
     * true does not report the payment's outcome.
     */
    public boolean doPayment(IMoneyAmount.Stub amount, String type) {
        try {
            if (_service == null) {
                return false;
            }
            _service.doPayment(IMoneyAmount.Stub.asInterface(amount), type);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return true;
    }

    // // // PUBLIC
    public boolean setCallmeLinkActive(boolean active) {
        // false when unbound, on a remote failure, or when the service refuses.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.setCallmeLinkActive(active);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // // // PUBLIC
    public boolean updateUserProfile(IProfile.Stub friendProfile) {
        // The Flurry event is recorded only when the service is bound, before the update is
        // attempted.
        boolean result = false;
        try {
            if (_service != null) {
                Flurry.onEvent(FlurryEventType.UpdateUserProfile);
                result = _service.updateUserProfile(IProfile.Stub.asInterface(friendProfile));
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;

    }

    // // // PUBLIC
    public void retrieveProfile() {
        // Fire-and-forget. Any result arrives through the service's events, not here.
        try {
            if (_service != null) {
                _service.retrieveProfile();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    // // // PUBLIC
    public String saveCallForward(String number) {
        // Returns the service's string. null when unbound or on a remote failure.
        String result = null;
        try {
            if (_service != null) {
                result = _service.saveCallForward(number);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    // // // PUBLIC
    public String deleteCallForward() {
        // Same pattern as saveCallForward.
        String result = null;

        try {
            if (_service != null) {
                result = _service.deleteCallForward();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public int registerNewUser(IRegistrationData.Stub ruser) {
        // -1000 means unbound, -1 a remote failure, and any other value is the service's own
        // registration result.
        int result = -1000;

        try {
            if (_service == null) {
                return -1000;
            }
            // Unlike the login methods, the affiliate refresh happens only after the service is
            // known to be bound.
            boolean affOk = AffiliateManager.instance().refresh();
            Ln.d("fc_tmp", "C2CallServiceMediator.registerNewUser() - affiliateSuccess: %b", affOk);
            result = _service.registerNewUser(IRegistrationData.Stub.asInterface(ruser));

        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    // PUBLIC
    public boolean sendPushMessage(int type, String toUserId, String msg) {
        // false when unbound, on a remote failure, or when the service refuses.
        boolean result = false;
        try {
            if (_service == null) {
                return false;
            }
            result = _service.sendPushMessage(type, toUserId, msg);

        }
        catch (RemoteException e) {
            e.printStackTrace();

        }
        return result;

    }

    // PUBLIC
    public boolean removeCallHistory(List<String> callIds) {
        boolean result = false;

        // A null or empty list counts as success without contacting the service.
        if (callIds == null || callIds.isEmpty()) {
            return true;
        }
        try {
            // There is no _service check. When unbound, the NullPointerException lands in the
            // catch and the method returns false.
            result = _service.removeCallHistory(callIds);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public boolean removeMessageHistory(List<String> callIds) {
        boolean result = false;
        try {
            // Unlike removeCallHistory, an empty or null list is passed to the service as is. When
            // unbound, it returns false through the catch.
            result = _service.removeMessageHistory(callIds);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public boolean removeChatHistory(String userId) {
        boolean result = false;
        try {
            // When unbound, the NullPointerException is caught and the method returns false.
            result = _service.removeChatHistory(userId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public boolean sendDTMF(int dtmf) {
        boolean result = false;
        Ln.d("fc_tmp", "C2CallServiceMediator.sendDTMF() - dtmf: %d", dtmf);
        try {
            // Also relies on the catch for the unbound case, which returns false.
            result = _service.sendDTMF(dtmf);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public boolean reconnect() {
        // Defaults to a full, non-minimal reconnect.
        return reconnect(false);
    }

    // PUBLIC
    public boolean reconnect(boolean minimal) {
        boolean result = false;
        try {
            // Stop the services if the Facebook session has expired
            if(FacebookManager.instance().isSessionExpired()) {
                Ln.e("fc_onlinestatus", "C2CallServiceMediator.reconnect() - FacebookSession expired! -> stop services!");
                C2CallServiceManager.instance().stopServices();
            }
            else if(_service == null) {
                Ln.d("fc_onlinestatus",
                        "C2CallServiceMediator.reconnect() - failed: _service is null");
            }
            else {
                // Only reached with a live session and a bound service. Returns the service's
                // answer.
                result = _service.reconnect(minimal);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public boolean isReconnecting() {
        // false when unbound, as well as when not reconnecting.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.isReconnecting();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public boolean isInitializationFinished() {
        // false while unbound, even if initialization has finished in the service.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.isInitializationFinished();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public boolean register(int duration, boolean pushcall) {
        // Used by hardCheckSipConnection and inviteFriend with the default interval. false when
        // unbound or on a remote failure.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.register(duration, pushcall);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;

    }

    // PUBLIC
    public String createGroup(String groupname, Collection<String> phonenumbers) {
        // Same as the three-argument version with no per-user data.
        return createGroup(groupname, phonenumbers, null);
    }


    // PUBLIC
    public String createGroup(String groupname, Collection<String> phonenumbers, Set<SCFriendGroup.UserData> userDataSet) {
        String result = null;

        Ln.d("fc_tmp", "C2CallServiceMediator.createGroup()");
        // An empty name or a null number collection returns null before anything is built.
        if (StringExtra.isNullOrEmpty(groupname) || phonenumbers == null) {
            return null;
        }

        // The group id is a random UUID with its dashes removed, so the 36-character form becomes
        // 32 hex characters.
        String id = UUID.randomUUID().toString().replace("-", "");
        // Without a loaded profile or a non-empty profile id, no group is built and null is
        // returned.
        SCProfile profile = Providers.getProfileProvider().getData();
        if (profile != null) {
            String userid = profile.getId();
            if (StringExtra.isNullOrEmpty(userid) == false) {
                SCFriendGroup group = new SCFriendGroup(id, userid, groupname);
                // Members are the given numbers plus the creator's own id, and the creator is also
                // recorded as owner.
                group.getMembers().addAll(phonenumbers);
                group.getMembers().add(profile.getId());
                Ln.d("fc_tmp", "C2CallServiceMediator.createGroup() - userData: %s", userDataSet);

                // User data is attached only when supplied. Otherwise the group keeps whatever
                // default SCFriendGroup has.
                if(userDataSet != null) {
                    group.setUserData(userDataSet);
                    Ln.d("fc_tmp", "C2CallServiceMediator.createGroup() - userData: %s, size: %d", group.getUserData(), group.getUserData() != null ? group.getUserData().size() : 0);
                }
                String xml = group.toXml();
                // Only a non-empty XML is sent. The service's answer becomes the result.
                if (StringExtra.isNullOrEmpty(xml) == false) {
                    Ln.d("fc_tmp", "C2CallServiceMediator.createGroup : %s", xml);
                    result = createGroup(xml);
                }
            }
        }
        return result;
    }

    // PUBLIC
    public String createGroup(String groupXml) {
        // Takes prebuilt group XML. null when unbound or on a remote failure.
        String result = null;
        try {
            if (_service != null) {
                result = _service.createGroup(groupXml);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;

    }

    // PUBLIC
    public boolean updateFriendGroup(String groupXml) {
        // Maps to the service's updateGroup. false when unbound or on a remote failure.
        boolean result = false;
        try {
            if (_service != null) {
                result = _service.updateGroup(groupXml);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;

    }

    // PUBLIC
    public boolean deleteGroup(String groupid) {
        boolean result = false;
        try {
            if (_service == null) {
                result = false;
            }
            else {
                // The local row with the group id is deleted after the remote call, whatever that
                // call returned.
                result = _service.deleteGroup(groupid);
                SCFriendData.dao().deleteById(groupid);
            }
        }
        catch (Exception ex) {
            // Any failure, including a database error after the remote delete succeeded, gives
            // false.
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    // PUBLIC
    public int joinGroup(String groupid) {
        // -2 means unbound and -3 any exception. Other values come from the service unchanged.
        int result = -1;
        try {
            if (_service == null) {
                return -2;
            }
            result = _service.joinGroup(groupid);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = -3;
        }
        return result;
    }

    public int recallMessage(String messageId, String remoteId) {
        // 0 is success, -2 means unbound and -3 any exception. Other values come from the service.
        int result = 0;
        try {
            if (_service == null) {
                return -2;
            }
            result = _service.recallMessage(messageId, remoteId);
            if(result == 0) {
                // After a successful recall, the remote side is sent an SCEVNT_RECALL event
                // addressed to remoteId with no content.
                SCCoreFacade.instance().sendEvent(remoteId, "SCEVNT_RECALL", null);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = -3;
        }
        return result;
    }

    // PUBLIC
    public String getGroup(String groupid) {
        // Returns the group XML unchanged. The key handling below is a side effect, and its result
        // is ignored.
        String result = null;

        try {
            if (_service == null) {
                return null;
            }
            result = _service.getGroup(groupid);
            // Installs the group's key pair locally whenever the fetched XML carries a key for the
            // current user.
            handleGroupPK(result);

        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

    // PRIVATE
    private boolean handleGroupPK(String groupXml) {
        // true only means no exception was caught. It is also true when the XML is empty, the
        // profile id is missing or no key could be installed.
        boolean result = true;
        LogExtra.logLargeMessage("fc_tmp", "C2CallServiceMediator.handleGroupPK() - group: " + groupXml);
        if (StringExtra.isNullOrEmpty(groupXml) == false) {
            try {
                String userid = SCProfileHandler.instance().getProfileUserId();
                Ln.d("fc_tmp", "C2CallServiceMediator.handleGroupPK() - userid: %s", userid);
                // Without a profile id there is no way to pick this user's wrapped key, so the
                // method returns early.
                if (StringExtra.isNullOrEmpty(userid)) {
                    Ln.w("fc_tmp",
                            "* * * Warning - FriendCallerServiceMediator.handleGroupPK() - profile id not initialized");
                    return result;
                }

                SCFriendGroup group = SCFriendGroup.fromXml(groupXml);

                // The group private key is wrapped with the logged in user's
                // public key
                String wrappedKey = group.getWrappedPK(userid);
                Ln.d("fc_tmp",
                        "C2CallServiceMediator.handleGroupPK() - group: %s, wrappedKey: %s", group.getId(), wrappedKey);
                // A group without a wrapped key for this user only logs a warning and installs
                // nothing.
                if(StringExtra.isNullOrEmpty(wrappedKey)) {
                    Ln.w("fc_tmp", "* * * Warning - C2CallServiceMediator.handleGroupPK() - no wrapped key found for this user: %s", userid);
                }
                else {
                    String pubKeyString = group.getPublicKey();
                    Ln.d("fc_tmp",
                            "C2CallServiceMediator.handleGroupPK() - group: %s, pubKeyString: %s", group.getId(), pubKeyString);
                    Ln.d("fc_tmp",
                            "C2CallServiceMediator.handleGroupPK() - group: %s, try decrypting with private key", group.getId());
                    // The wrapped private key is unwrapped with the logged-in user's own key via
                    // UserSecurityManager. A null result means it could not be unwrapped.
                    String prvKeyString = UserSecurityManager.instance().decryptMessage(wrappedKey);
                    Ln.d("fc_tmp", "C2CallServiceMediator.handleGroupPK() - group: %s, private key decrypted: %b", group.getId(), prvKeyString != null);
                    if (pubKeyString == null || prvKeyString == null) {
                        Ln.w("fc_tmp",
                                "* * * Warning - C2CallServiceMediator.handleGroupPK() - invalid key:\nprvkey present: %b\n---\npubkey: %s", prvKeyString != null, pubKeyString);
                    }
                    else {
                        // The key pair is stored only when both halves are present, using the SDK
                        // context, not _context.
                        group.getSecurityManager().setKeyPair(C2CallSdk.context(), prvKeyString, pubKeyString);
                    }
                }
            }
            catch (Exception e) {
                // Parse, decrypt or storage failures are printed and turn the result into false.
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    // PUBLIC
    public String getRichMessageUrl(String itemId) {
        // null when unbound or on a remote failure.
        String result = null;
        try {
            if (_service != null) {
                result = _service.getRichMessageUrl(itemId);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public String getC2dmId() {
        // Returns the service's push id. null when unbound or on a remote failure.
        String result = null;
        try {
            if (_service != null) {
                result = _service.getC2dmId();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public String createNewCallid() {
        // null when unbound or on a remote failure. Callers such as handleSecureMessageIfNeeded
        // then keep a null callid.
        String result = null;
        try {
            if (_service != null) {
                result = _service.createNewCallid();
            }
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public long getServerTime() {
        // -1 means unbound or a remote failure. Otherwise the service's value is returned as is.
        long result = -1;
        try {
            if (_service != null) {
                result = _service.getServerTime();
            }
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public String sendOfferWall(String query, boolean savetocache) {
        // Forwards the query and the cache choice. null when unbound or on a remote failure.
        String result = null;
        try {
            if (_service != null) {
                result = _service.sendOfferWall(query, savetocache);
            }
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public int numberVerify(String number, String pin, boolean useCall) {
        // -100 means unbound and -200 a remote failure. Other values are the service's
        // verification result.
        int result = -100;

        try {
            if (_service == null) {
                return result;
            }
            result = _service.numberVerify(number, pin, useCall);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = -200;
        }
        return result;
    }

    // PUBLIC
    public String createGroupLink(String groupId) {
        // Catches every exception, not only RemoteException, and returns null in that case.
        String result = null;
        try {
            if (_service != null) {
                result = _service.createGroupLink(groupId);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public void initInstantPresenceSubsribeThread() {
        // Does nothing when unbound. Remote failures are only printed.
        try {
            if(_service != null) {
                _service.initInstantPresenceSubsribeThread();
            }
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    // PUBLIC
    public void stopInstantPresenceSubscribeThread() {
        // Counterpart to initInstantPresenceSubsribeThread, with the same null and failure
        // handling.
        try {
            if(_service != null) {
                _service.stopInstantPresenceSubscribeThread();
            }
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    // PUBLIC
    public String getUserInfo(String userId, String email) {
        // Passes both lookup keys through. Any exception gives null.
        String result = null;

        try {
            if(_service != null) {
                result = _service.getUserInfo(userId, email);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;

    }

    // PUBLIC
    public C2CallAffiliate getAffiliateInfo() {
        // Returns null when unbound, when the service has no data, or when the data cannot be
        // read.
        C2CallAffiliate result = null;
        try {
            if (_service == null) {
                return null;
            }
            String data = _service.getAffiliateInfo();
            Ln.d("fc_tmp", "C2CallServiceMediator.getAffiliateInfo() - %s", data);
            if(data == null) {
                return null;
            }
            // The service returns XML, which the Simple XML Persister maps onto C2CallAffiliate. A
            // parse error lands in the catch and gives null.
            Serializer sz = new Persister();
            result = sz.read(C2CallAffiliate.class, data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;

    }

    // PUBLIC
    public boolean addCredit(int value, SCCurrency currency, String receipt, String data) {
        // Each precondition (bound service, loaded profile, non-empty email, affiliate app)
        // returns false with an error log before any token is built.
        boolean result = false;
        try {
            if(_service == null) {
                return false;
            }
            SCProfile profile = SCProfileHandler.instance().getProfile();
            if(profile == null) {
                Ln.e("error", "C2CallServiceMediator.addCredit() - profile is null!");
                return false;
            }
            String email = profile.getEmail();
            if(StringExtra.isNullOrEmpty(email)) {
                Ln.e("error", "C2CallServiceMediator.addCredit() - profile's email address is empty!");
                return false;
            }
            if(AffiliateManager.instance().getAffiliateApp() == null) {
                Ln.e("error", "C2CallServiceMediator.addCredit() - AffiliateApp is null!");
                return false;
            }
            // The signed text has no separator between value and currency. Example: value 500, a
            // currency whose toString() is EUR, and receipt R1 give "<email>:500EUR:R1".
            String clear = String.format("%s:%d%s:%s", email, value, currency.toString(), receipt);
            // The access token is derived from the email, that text and the affiliate app, then
            // sent with the credit request. A null currency fails in String.format and is caught,
            // giving false.
            String accessToken = Crypt.cryptRegister(email, clear, AffiliateManager.instance().getAffiliateApp());
            result = _service.addCredit(value, currency.toString(), accessToken, receipt, data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }


    // PUBLIC
    public boolean addCreditGooglePlay(int value, SCCurrency currency, String receipt, String serviceEmail, String orderId, String data, String prvkey) {
        // Same checks as addCredit, but the token covers the orderId instead of the receipt.
        boolean result = false;
        try {
            if(_service == null) {
                return false;
            }
            SCProfile profile = SCProfileHandler.instance().getProfile();
            if(profile == null) {
                Ln.e("error", "C2CallServiceMediator.addCredit() - profile is null!");
                return false;
            }
            String email = profile.getEmail();
            if(StringExtra.isNullOrEmpty(email)) {
                Ln.e("error", "C2CallServiceMediator.addCredit() - profile's email address is empty!");
                return false;
            }
            if(AffiliateManager.instance().getAffiliateApp() == null) {
                Ln.e("error", "C2CallServiceMediator.addCredit() - AffiliateApp is null!");
                return false;
            }
            // Same layout as in addCredit. Example: value 500, EUR and order O1 give
            // "<email>:500EUR:O1".
            String clear = String.format("%s:%d%s:%s", email, value, currency.toString(), orderId);
            String accessToken = Crypt.cryptRegister(email, clear, AffiliateManager.instance().getAffiliateApp());
            // The receipt, serviceEmail, orderId, data and prvkey are passed on unchanged next to
            // the token.
            result = _service.addCreditGooglePlay(value, currency.toString(), accessToken, receipt, serviceEmail, orderId, data, prvkey);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    // PUBLIC
    public String getBrainTreeToken() {
        // null when unbound or on any failure.
        String result = null;
        try {
            if(_service != null) {
                result = _service.getBrainTreeToken();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public boolean addBrainTreeCredit(int value, SCCurrency currency, String nonce, String type) {
        boolean result = false;
        try {
            if(_service != null) {
                // The currency is sent as its toString() text. A null currency throws, is caught,
                // and gives false.
                result = _service.addBrainTreeCredit(value, currency.toString(), nonce,
                        type);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public boolean sendSCEvent(String userid, String event, String content) {
        // true only means the event was handed to the service without an exception. Any answer
        // from the service is not used.
        boolean result = false;
        try {
            if(_service != null) {
                _service.sendSCEvent(userid, event, content);
                result = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public int didOrderNumber(int receiptPolicy, String sku, String phonenumber, String billingReceipt, String userData) {
        // -1 covers both an unbound service and any exception. Other values come from the service.
        int result = -1;
        try {
            if (_service == null) {
                return -1;
            }

            result = _service.didOrderNumber(receiptPolicy, sku, phonenumber, billingReceipt, userData);
        }
        catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }


    public int didOrderReservedNumber(int receiptPolicy, String sku, String trxid, String userData, SCBillingReceipt billingReceipt) {
        int result = -1;
        try {
            if (_service == null) {
                return -1;
            }
            // asInterface takes the receipt as an IBinder. A null receipt is passed on as null.
            IBillingReceipt receipt = billingReceipt != null ? IBillingReceipt.Stub.asInterface(billingReceipt) : null;
            result = _service.didOrderReservedNumber(receiptPolicy, sku, trxid, userData, receipt);
        }
        catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    // PUBLIC
    public int didExtendNumber(int receiptPolicy, String sku, String userData, SCBillingReceipt billingReceipt) {
        // Returns the service's value directly. -1 means unbound or any exception.
        int result = -1;
        try {
            if (_service != null) {
                return _service.didExtendNumber(receiptPolicy, sku, userData, billingReceipt != null ? IBillingReceipt.Stub.asInterface(billingReceipt) : null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // PUBLIC
    public int didCancelNumber(int tableid) {
        // -1 when unbound or on any exception. Otherwise the service's code.
        int result = -1;

        try {
            if (_service != null) {
                result = _service.didCancelNumber(tableid);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public int didReorderNumber(int tableid) {
        // Same defaults as didCancelNumber.
        int result = -1;

        try {
            if (_service != null) {
                result = _service.didReorderNumber(tableid);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public String didReserveNumber(String phonenumber, String userData) {
        // null when unbound or on any exception.
        String result = null;

        try {
            if (_service != null) {
                result = _service.didReserveNumber(phonenumber, userData);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public String didTarifInfo() {
        // null when unbound or on any exception.
        String result = null;

        try {
            if (_service != null) {
                result = _service.didTarifInfo();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    // PUBLIC
    public String didInfo(int didnum) {
        // null when unbound or on any exception. didnum is passed through unchanged.
        String result = null;

        try {
            if (_service != null) {
                result = _service.didInfo(didnum);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }


}
