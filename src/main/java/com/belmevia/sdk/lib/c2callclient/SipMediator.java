/*
 * Coordinates a client's session with a voice and messaging server. It logs in with one of several
 * credential types, builds the shared SIP handler, starts background worker threads, and passes
 * GUI actions either to the HTTP connection or to the SIP handler. Every login method feeds a
 * session response into handleGetSessionKeyResponse, which sets _user; initSipHandler needs that
 * user and then starts InitThread through startInit. Results reach the app as events that
 * fireEvent hands to every registered ISCEventListener. The SIP handler and the server URL are
 * static and shared by all instances, while the connection, user, flags and locks belong to each
 * instance; stopRunnigThreads and logout undo startup by setting _isStopped and deactivating the
 * periodic threads.
 */
package com.belmevia.sdk.lib.c2callclient;

import android.util.Log;

import com.telnevex.lib.c2call.C2CContact;
import com.telnevex.sip.SipHandler;
import com.telnevex.sip.SipListener;
import com.telnevex.util.NetExtra;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.crypt.CryptManager;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.c2callclient.events.CallEvent;
import com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent;
import com.belmevia.sdk.lib.c2callclient.threads.CallHistoryThread;
import com.belmevia.sdk.lib.c2callclient.threads.ContactsThread;
import com.belmevia.sdk.lib.c2callclient.threads.FriendsThread;
import com.belmevia.sdk.lib.c2callclient.threads.InitThread;
import com.belmevia.sdk.lib.c2callclient.threads.InstantPresenceSubscribeThread;
import com.belmevia.sdk.lib.c2callclient.threads.MessageHistoryThread;
import com.belmevia.sdk.lib.c2callclient.threads.OpenInvitesThread;
import com.belmevia.sdk.lib.c2callclient.threads.PingToLiveThread;
import com.belmevia.sdk.lib.c2callclient.threads.RefreshRelationEventsThread;
import com.belmevia.sdk.lib.c2callclient.threads.RefreshUserCreditThread;
import com.belmevia.sdk.lib.c2callclient.threads.RegistrationRefreshThread;
import com.belmevia.sdk.lib.c2callclient.threads.RenewSessionThread;
import com.belmevia.sdk.lib.c2callclient.threads.UserProfileThread;
import com.belmevia.sdk.lib.common.ApiResponseParser;
import com.belmevia.sdk.lib.common.OpenInvite;
import com.belmevia.sdk.lib.common.aidl.ICallMeLink;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;
import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.remotecontrol.RemoteControl;
import com.belmevia.sdk.lib.util.Crypt;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.converter.PriceInfoConverter;
import com.belmevia.sdk.lib.util.extra.ArraysExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.Md5Extra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.ThreadExtra;
import com.belmevia.sdk.lib.util.extra.XmlExtra;
import com.belmevia.sdk.pub.billing.util.SCBillingReceipt;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.HandleInviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.InviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.LoginSuccessEvent;
import com.belmevia.sdk.pub.c2callclient.events.PaymentEvent;
import com.belmevia.sdk.pub.c2callclient.events.PresenceEvent;
import com.belmevia.sdk.pub.c2callclient.events.RemoveContactEvent;
import com.belmevia.sdk.pub.c2callclient.events.RemoveFriendEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.client.SCLoginType;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.thirdparty.amazon.AwsExtra;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;
import com.belmevia.sdk.thirdparty.amazon.json.Credentials;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SipMediator {

    static final String DATA_CONTACTS = "C2Contacts";
    static final String DATA_FRIENDS = "C2Friends";
    static final String DATA_CALLHISTORY = "C2CallHistory";
    static final String DATA_MSGHISTORY = "C2MSGHistory";
    static final String DATA_NOTCONFIRMED = "C2NotConfirmed";

    /**
     * Static, so every SipMediator shares one handler; initSipHandler replaces it,
     * destroySipHandler shuts it down, and logout only drops it. Worker threads receive the value
     * current when they are created, so threads started before a replacement keep the old handler.
     */
    private static AndroidSipHandler __sipHandler = null;

    /**
     * Resolved once in the static block and used whenever getConnection creates the connection;
     * nothing changes it afterwards.
     */
    private static String __c2callURL;

    private InstantPresenceSubscribeThread _instantPresenceSubscribeThread;

    private PingToLiveThread _pingToLiveThread;

    private RegistrationRefreshThread _registrationRefreshThread;

    private RenewSessionThread _renewSessionThread;

    /**
     * One set of monitor objects per mediator, exposed through getLocks; no method in this class
     * synchronizes on them.
     */
    private final Locks _locks = new Locks();

    private final HashSet<ISCEventListener> _eventListeners = new HashSet<ISCEventListener>();

    /**
     * Created lazily by getConnection on first use and then kept. Methods that read the field
     * directly, such as updateUserProfile, setCallmeLinkActive and removeCallHistory, need it to
     * exist already.
     */
    private AndroidC2CallConnection _connection = null;

    /**
     * Guard flags read by refreshFriends, refreshContacts and refreshUserCredit: while a flag is
     * true, the matching refresh starts no thread. They change only through the public setters.
     */
    private boolean _retrieveFriendList = false;

    private boolean _retrieveContactList = false;

    private boolean _retrieveCredits = false;

    /**
     * Cleared and refilled by each presence update in rebuildOnlineStatusMap and handed to
     * listeners inside PresenceEvent; as a TreeMap it keeps its keys sorted.
     */
    private final TreeMap<String, SCOnlineStatus> _onlineStatusMap = new TreeMap<String, SCOnlineStatus>();

    private final HashMap<String, String> _countryCodeMap = new HashMap<String, String>();

    /**
     * Guard read by refreshMSGHistory together with _isStopped.
     */
    private boolean _doRefreshMSGHistory = false;

    /**
     * Set and read only through its accessors; refreshRelationEvents does not check it.
     */
    private boolean _isRefreshRelationEvents = false;

    private SCProfile _user = null;

    /**
     * Guard read by refreshOpenInvites together with _isStopped.
     */
    private boolean _retrieveOpenInvites = false;

    private final TreeMap<String, String[]> _providerHashMap = new TreeMap<String, String[]>();

    private final TreeMap<String, C2CContact> _currentImportMap = new TreeMap<String, C2CContact>();

    private final String _ipCountry = null;

    /**
     * Returned unchanged by getAddCreditHtml and getForgotPasswordHtml. They start empty and are
     * protected, so subclasses and package code can assign them; nothing in this class does.
     */
    protected String _addCreditHtml = "";

    protected String _forgotPasswordHtml = "";

    /**
     * Starts true, so refreshFriends, refreshContacts, refreshMSGHistory and refreshOpenInvites
     * start nothing until startInit or the access-token login clears it. stopRunnigThreads sets it
     * again.
     */
    private boolean _isStopped = true;

    /**
     * Set by takeCall to the current time in milliseconds.
     */
    long starttime = 0;

    long endtime = 0;

    /**
     * Cleared by startInit before InitThread runs and set back through setInitializationFinished;
     * callers can poll isInitializationFinished to wait for startup.
     */
    private boolean _isInitializationFinished = true;

    /**
     * Serializes initInstantPresenceSubsribeThread and stopInstantPresenceSubscribeThread, so a
     * start and a stop cannot interleave on _instantPresenceSubscribeThread.
     */
    public Object _instantPresenceStartStopMutex = new Object();

    /**
     * Proxy addresses for the SIP handler. The constructor restores them from preferences and each
     * successful login replaces them; when the list is null or empty, initSipHandler falls back to
     * a single fixed host.
     */
    private List<String> _proxyList;

    /** static Constructor */
    static {
        try {
            // The resource string wins. The built-in default is used only if the lookup yields
            // null or throws, for instance when no context is available yet.
            __c2callURL = C2CallSdk.context().getString(R.string.sc_c2call_url);
            if (__c2callURL == null)
                __c2callURL = "https://www.voip-server.example/api/APIRequest";

            boolean isTestServerBySettings = GlobalPrefs.instance().getBoolean("sc_connect_to_testserver", false);
            Ln.d("fc_tmp",
                    "------- SipMediator.<init> - isTestServerBySettings: %b; C2CallSdk.instance().isDebug(): %b",
                    isTestServerBySettings, C2CallSdk.instance().isDebug());

            // The test server is chosen only when the SDK runs in debug mode and the stored
            // preference asks for it; either condition alone keeps the default URL.
            if (C2CallSdk.instance().isDebug() && isTestServerBySettings)
                __c2callURL = "https://test.voip-server.example/api/APIRequest";

        } catch (Exception e) {
            e.printStackTrace();
            __c2callURL = "https://www.voip-server.example/api/APIRequest";
        } finally {
            Ln.d("fc_tmp", "------- C2Call Server: %s", __c2callURL);
        }

    }

    static public String getConnectionURL() {
        return __c2callURL;
    }

    static public SipHandler getSipHandler() {
        return __sipHandler;
    }

    /**
     * Shuts the shared handler down outright and clears it, unlike logout, which only decrements
     * its reference count. If shutdown throws, the exception is printed and swallowed, and the
     * field keeps its old value because the null assignment is skipped.
     */
    static public void destroySipHandler() {
        try {
            Ln.d("fc_tmp", "SipMediator.destroySipHandler() - existing SipHandler: %s", __sipHandler);
            if (__sipHandler != null) {
                __sipHandler.shutdown();
                __sipHandler = null;
            }
            Ln.d("fc_tmp", "SipMediator.destroySipHandler() - done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SipMediator() {
        try {
            // The preference holds a JSON string array: for example ["p1","p2"] becomes a
            // two-element list. A missing or empty preference, or JSON that fails to parse, leaves
            // _proxyList null, so the fixed host is used later.
            String proxyListString = GlobalPrefs.instance().getString("sc_proxylist", null);
            if (!StringExtra.isNullOrEmpty(proxyListString)) {
                String[] proxyArray = new Gson().fromJson(proxyListString, String[].class);
                _proxyList = Arrays.asList(proxyArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Deactivates the periodic threads when the mediator is garbage-collected. The JVM decides
        // when finalization runs, so only explicit stopRunnigThreads or logout calls stop the
        // threads at a known time.
        stopRunnigThreads();

        super.finalize();
    }

    /**
     * Builds a new shared SIP handler for the logged-in user and then starts background
     * initialization. _user must already be set by a successful login, because its id and session
     * id go to the handler; a null user throws out of the method, since only UnknownHostException
     * is caught. Returns true once the handler is built and InitThread is started, and false if no
     * local address can be resolved.
     */
    public synchronized boolean initSipHandler(final boolean useMinimalInitialization, SipListener listener) {
        Ln.d("fc_tmp", "***** INIT");

        boolean result = false;
        try {
            // Prefers the active network address and falls back to the local host address; that
            // fallback can throw UnknownHostException, which makes the method return false.
            InetAddress ip = NetExtra.getActiveAddress();
            if (ip == null)
                ip = InetAddress.getLocalHost();
            String localAddress = ip.getHostAddress();
            String user = this._user.getId();
            Ln.d("fc_tmp", "--- User: %s", user);

            // Runs a blocking server request before the handler is built. Its failures are
            // swallowed inside handleRemoteControl, so they never stop initialization.
            handleRemoteControl();

            if (__sipHandler != null) {
                Ln.d("fc_tmp", "* * * Another SipHandler is already running -> shutdown that instance");

                // Here the previous handler only loses this mediator's reference. It is not shut
                // down, and the field is overwritten just below.
                __sipHandler.decrementReferenceCount();
            }

            Ln.d("fc_tmp", "SipMediator.initSipHandler() - proxylist: %s",
                    (_proxyList != null) ? ArraysExtra.toArrayList(_proxyList.toArray()) : null);

            // A non-empty proxy list, from the last login or from preferences, takes precedence;
            // otherwise the handler targets the fixed host on port 5060.
            if (_proxyList != null && !_proxyList.isEmpty()) {
                __sipHandler = new AndroidSipHandler(localAddress, _proxyList, user, this.getSessionId());
            } else
                __sipHandler = new AndroidSipHandler(localAddress, "www.voip-server.example", 5060, user, this.getSessionId());

            __sipHandler.setSipListener(listener);

            // Each mediator holding the handler adds one reference, which logout removes later;
            // logout checks getReferences first, so it never decrements a count that is already
            // zero.
            __sipHandler.incrementReferenceCount();

            // Must follow the handler assignment, because the threads created afterwards read
            // __sipHandler when they are constructed.
            startInit(useMinimalInitialization);

            result = true;

        } catch (UnknownHostException ex) {
            Logger.getLogger(AndroidSipListener.class.getName()).log(Level.SEVERE, null, ex);
            result = false;
        }

        return result;
    }

    /**
     * Checks the device model at the server and updates the remote control settings with the result.
     */
    private void handleRemoteControl() {
        try {
            String model = DeviceExtra.getModel();
            // Sends the device model to the server and passes the reply unchanged to
            // RemoteControl. Any exception, including one caused by a missing connection, is
            // printed and ignored.
            String result = this._connection.checkAndroidDevice(model);
            RemoteControl.instance().update(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the instant-presence thread. The old instance is told setActive(false) but is not
     * joined, so for a short time both may run. Holding the start-stop mutex keeps a concurrent
     * stop from seeing a half-replaced field.
     */
    public void initInstantPresenceSubsribeThread() {
        Log.d("SipListener", "SipMediator.stop: initInstantPresenceSubsribeThread()");
        try {
            synchronized (this._instantPresenceStartStopMutex) {
                if (this._instantPresenceSubscribeThread != null) {
                    this._instantPresenceSubscribeThread.setActive(false);
                }

                Log.d("fc_tmp", "__sipHandler: " + __sipHandler);
                // The thread is bound to whatever __sipHandler holds at this moment, which is null
                // if this runs before initSipHandler.
                this._instantPresenceSubscribeThread = new InstantPresenceSubscribeThread(__sipHandler, 60);
                Log.d("SipListener", "SipMediator.stop: initInstantPresenceSubsribeThread() - new instance: "
                        + this._instantPresenceSubscribeThread);

                this._instantPresenceSubscribeThread.start();
            }
        } catch (Exception e) {
            Log.e("fc_error", "SipMediator.initInstantPresenceSubsribeThread() - " + e);
        }
    }

    public void stopInstantPresenceSubscribeThread() {
        Ln.d("SipListener", "SipMediator.stop: stopInstantPresenceSubscribeThread()");
        synchronized (this._instantPresenceStartStopMutex) {

            // The field is cleared only when the thread is still alive. A finished thread keeps
            // its reference and only produces the warning; a later init replaces it anyway.
            if (this._instantPresenceSubscribeThread != null && this._instantPresenceSubscribeThread.isAlive()) {
                this._instantPresenceSubscribeThread.setActive(false);

                _instantPresenceSubscribeThread = null;
            } else {
                Ln.w("SipListener",
                        "* * * Warning: SipMediator.stop: stopInstantPresenceSubscribeThread() - nothing to stop here");
            }
        }

    }

    public void stopRunnigThreads() {
        // Set first, so that refresh methods called while the threads wind down start no new
        // workers.
        _isStopped = true;
        Ln.d("SipListener", "stopped: " + _isStopped);

        stopRegistrationRefreshThread();

        stopRenewSessionThread();

        stopInstantPresenceSubscribeThread();

        stopPingToLiveThread();

    }

    /**
     * The old registration refresh thread is deactivated, not joined, and the new one receives
     * this mediator and the handler current at this moment.
     */
    public void initRefreshRegisterThread() {
        if (_registrationRefreshThread != null) {
            _registrationRefreshThread.setActive(false);
        }
        _registrationRefreshThread = new RegistrationRefreshThread(this, __sipHandler, 600);
        _registrationRefreshThread.start();
    }

    /**
     * The ping thread receives only the handler; unlike the registration and session threads it
     * gets no reference to this mediator.
     */
    public void initPingToLiveThread() {
        if (_pingToLiveThread != null) {
            _pingToLiveThread.setActive(false);
        }
        _pingToLiveThread = new PingToLiveThread(__sipHandler, 30);
        _pingToLiveThread.start();
    }

    /**
     * Same replace pattern as above: the old session thread is deactivated and a new one is built
     * with this mediator and the current handler.
     */
    public void initRenewSessionThread() {
        if (_renewSessionThread != null) {
            _renewSessionThread.setActive(false);
        }
        _renewSessionThread = new RenewSessionThread(this, __sipHandler, 3600);
        _renewSessionThread.start();
    }

    /**
     * The stop methods deactivate a thread only while it is alive and keep the reference; the
     * matching init method replaces it later.
     */
    public void stopRegistrationRefreshThread() {
        if (this._registrationRefreshThread != null) {
            if (_registrationRefreshThread.isAlive()) {
                _registrationRefreshThread.setActive(false);
            }
        }
    }

    private void stopPingToLiveThread() {
        if (_pingToLiveThread != null) {
            if (_pingToLiveThread.isAlive()) {
                _pingToLiveThread.setActive(false);
            }
        }
    }

    public void stopRenewSessionThread() {
        if (this._renewSessionThread != null) {
            if (_renewSessionThread.isAlive()) {
                _renewSessionThread.setActive(false);
            }
        }
    }

    /********************************************* Actions for GUI *******************************************************/
    public boolean sendPasswordEmail(String email) {
        return getConnection().sendPasswordEmail(email);
    }

    /**
     * Ends the current call through the shared handler. The Hungup CallEvent is always fired
     * afterwards, even when the handler is null or hangUp throws, because the exception is caught
     * before the event.
     */
    public void hangUp() {
        Ln.d("fc_tmp", "*** Hangup ***");
        Ln.d("fc_tmp", "Callstack to hangup():\n%s", ThreadExtra.getCallStack());

        try {
            getSipHandler().hangUp();
        } catch (Exception e) {
            // Just wrap in try/catch otherwise app will crash
            e.printStackTrace();
        }

        fireEvent(new CallEvent(SCCallStatus.Hungup, SCEventSource.APP));
    }

    /**
     * Only records the start time; it does not talk to the SIP handler.
     */
    public void takeCall() {
        this.starttime = System.currentTimeMillis();
    }

    /**
     * Checks affiliate features before dialing. A phone-number target needs PSTN and any other
     * target needs VoIP; if that feature is missing, the method returns without firing any event.
     * Missing video or group features clear those flags instead of rejecting the call: a phone
     * number with video requested but no video feature gets an audio call.
     */
    public void invite(String to, String callerid, boolean useVideo, boolean isGroup) {
        if (StringExtra.isPhonenumber(to) && !AffiliateManager.instance().ensureFeature(AppUse.USE_PSTN)) {
            Ln.e("fc_tmp", "* * * Error: SipMediator.invite() - no PSTN supported by affiliate. ignore invite of: %s", to);
            return; // Dont invite if pstn is disabled by affiliate
        } else if (!StringExtra.isPhonenumber(to) && !AffiliateManager.instance().ensureFeature(AppUse.USE_VOIPCALL)) {
            Ln.e("fc_tmp", "* * * Error: SipMediator.invite() - no VOIP supported by affiliate. ignore invite of: %s", to);
            return; // Dont invite if c2c is disabled by affiliate
        } else {
            if (!AffiliateManager.instance().ensureFeature(AppUse.USE_VIDEOCALL)) {
                Ln.e("fc_tmp", "* * * Error: SipMediator.invite() - no video supported by affiliate. Force video false (was: %b)",
                        useVideo);
                useVideo = false;
            }

            if (!AffiliateManager.instance().ensureFeature(AppUse.USE_GROUPSERVICES)) {
                Ln.e("fc_tmp", "* * * Error: SipMediator.invite() - no group supported by affiliate. Force group false (was: %b)",
                        isGroup);
                isGroup = false;
            }
        }

        // The CallEvent is fired before the SIP invite, so listeners see the call even if invite
        // then throws; that exception is dropped without a log.
        fireEvent(CallEvent.createByContact(to, SCEventSource.APP));

        try {
            getSipHandler().invite(to, callerid, useVideo, isGroup);
        } catch (Exception e) {
            // Just wrap in try/catch otherwise app will crash
        }
    }

    /**
     * Returns null when the server gives no XML document; otherwise wraps the document in an
     * SCCallMeLink stub.
     */
    public ICallMeLink.Stub getCallmeLink() {
        Document callmeLinkDoc = getConnection().getCallmeLinkXML();

        return (callmeLinkDoc == null) ? null : SCCallMeLink.create(callmeLinkDoc);
    }

    /**
     * Fills the map from a presence list whose last element holds the status string, one digit per
     * contact in list order. The count is the smaller of the status length and the list size minus
     * one, so the status element itself is never mapped. Example: list [a, b, os:12] with status
     * "12" gives min(2, 2) = 2 entries, a→1 and b→2; status "123" with the same list still maps
     * only two.
     */
    private void rebuildOnlineStatusMap(LinkedList<String> presenceList, String onlineStatus) {
        _onlineStatusMap.clear();

        int numPresentContacts = Math.min(onlineStatus.length(), presenceList.size() - 1);
        for (int i = 0; i < numPresentContacts; ++i) {
            char curOnlineStatusChar = onlineStatus.charAt(i);
            int curOnlineStatusVal = charToDigit(curOnlineStatusChar);
            String curPresentContact = presenceList.get(i);

            _onlineStatusMap.put(curPresentContact, SCOnlineStatus.create(curOnlineStatusVal));
        }
    }

    /**
     * Any character outside 0 to 9 maps to 0, so a malformed status character yields
     * SCOnlineStatus.create(0) instead of an exception.
     */
    private static int charToDigit(char c) {
        return (c >= '0' && c <= '9') ? (c - '0') : 0;
    }

    /**
     * Listeners live in a HashSet, so the same listener added twice is registered once, and the
     * order in which listeners are called is not defined.
     */
    public void addEventListener(ISCEventListener eventListener) {
        if (_eventListeners != null)
            _eventListeners.add(eventListener);
    }

    public void removeEventListener(ISCEventListener eventListener) {
        if (_eventListeners != null)
            _eventListeners.remove(eventListener);
    }

    public void removeAllEventListeners() {
        if (_eventListeners != null)
            _eventListeners.clear();
    }

    public HashSet<ISCEventListener> getEventListeners() {
        return _eventListeners;
    }

    /**
     * Fire given event to all registered listeners.
     *
     * @param event
     */
    public void fireEvent(IC2CallEvent.Stub event) {
        // Calls onEvent synchronously on the caller's thread for each listener; an exception from
        // one listener ends the loop and reaches the caller. A listener must not add or remove
        // listeners inside onEvent, because the set is iterated directly and such a change
        // typically raises ConcurrentModificationException.
        if (_eventListeners == null)
            Ln.d("fc_tmp", "fireEvent() -_eventListeners == null");
        else {
            int index = 1;
            for (ISCEventListener curListener : _eventListeners) {
                Ln.d("fc_tmp", "SipMediator.fireEvent() - listener: %d / %d / %s", index, _eventListeners.size(),
                        curListener);

                curListener.onEvent(event);
                ++index;
            }
        }
    }

    /**
     * Refresh Friendlist using separate api request
     */
    public void refreshFriends() {
        refreshFriends(null);
    }

    /**
     * Starts a FriendsThread only when no friend retrieval is flagged and the mediator is running.
     * Otherwise the call does nothing, and the listener is never invoked.
     */
    public void refreshFriends(IThreadFinishedListener listener) {
        Ln.d("fc_tmp", "SipMediator.refreshFriends() - refresh in progress: %b / isStopped: %b", isRetrieveFriendList(),
                _isStopped);

        if (!isRetrieveFriendList() && !_isStopped) {
            FriendsThread updateFriendThread = new FriendsThread(this, listener);
            updateFriendThread.start();
        }
    }

    /**
     * Refresh Contactlist using separate api request
     */
    public void refreshContacts() {
        refreshContacts(null);
    }

    /**
     * Same guard as refreshFriends, using the contact-list flag; a skipped refresh never calls the
     * listener.
     */
    public void refreshContacts(IThreadFinishedListener listener) {
        if (!isRetrieveContactList() && !_isStopped) {
            ContactsThread thread = new ContactsThread(this, listener);
            thread.start();
        }
    }

    /**
     * The stub must be an SCInvitation, or the cast throws. The InviteEvent carries the raw server
     * reply and is fired before the reply is judged. The method returns true only for parsed
     * status codes 0, 8 or 9; a null APIResponse gives false.
     */
    public boolean inviteFriend(IInvitation.Stub invitationStub) {
        SCInvitation invitation = (SCInvitation) invitationStub;
        String xml = invitation.toXml();
        String res = getConnection().inviteContact(xml);

        Ln.d("fc_mediator", "Invite sent: %s\nInvite Result: %s", xml, res);

        fireEvent(new InviteEvent(res, invitation, SCEventSource.APP));

        APIResponse response = APIResponse.create(res);

        return ((response != null) &&
                (response.getStatusCode() == 0 ||
                response.getStatusCode() == 9 ||
                response.getStatusCode() == 8));
    }

    @SuppressWarnings("unused")
    private String doInviteFriend(String xml) {
        String res = getConnection().inviteContact(xml);

        __sipHandler.setRefreshPresence(true);
        refreshFriends();

        return new String(res);
    }

    /**
     * Writes the contact, then asks for a contact refresh, which is skipped while a contact
     * retrieval is flagged or the mediator is stopped; the result reflects only the write.
     */
    public boolean writeContact(String contactXML) {
        boolean res = getConnection().writeContact(contactXML);
        refreshContacts();
        return res;
    }

    /**
     * Clears _isStopped so the refresh methods work again, marks initialization unfinished and
     * runs InitThread on a new plain Thread. Synchronized on the mediator, like initSipHandler,
     * the login methods and handleGetSessionKeyResponse.
     */
    private synchronized void startInit(boolean useMinimalInitialization) {
        // set stopped to false to start threads again
        _isStopped = false;
        Ln.d("SipListener", "stopped: " + _isStopped);

        _isInitializationFinished = false;

        InitThread startRunnable = new InitThread(this, useMinimalInitialization);
        (new Thread(startRunnable)).start();
    }

    /**
     * Returns the status code parsed from the registration reply, or -1 when the cast, the request
     * or the parsing throws. autoConfirm is worked out from the SDK context and the email before
     * the request is sent.
     */
    public int registerNewUser(IRegistrationData.Stub registrationDataStub) {
        int statusCode;
        try {
            SCRegistrationData data = (SCRegistrationData) registrationDataStub;
            AndroidC2CallConnection con = this.getConnection(true);
            boolean autoConfirm = DeviceExtra.autoConfirmEmail(C2CallSdk.instance().getContext(), data.getEmail());
            String res = con.registerNewUser(data.toXml(), autoConfirm);

            ApiResponseParser apiResponse = new ApiResponseParser(res);
            statusCode = apiResponse.getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
            statusCode = -1;
        }

        return statusCode;
    }

    /**
     * isExistingUser and checkEmail create the connection if needed and let exceptions propagate,
     * unlike checkExistingUser, which returns false on failure.
     */
    public boolean isExistingUser(String email) {
        AndroidC2CallConnection con = this.getConnection(true);
        boolean res = con.isExistingUser(email);
        return res;
    }

    public boolean checkEmail(String email) {
        AndroidC2CallConnection con = this.getConnection(true);
        boolean res = con.checkEmail(email);
        return res;
    }

    /**
     * Returns an empty string rather than null when no user is logged in, so sendMessage,
     * sendEvent and sendReadReport always pass a non-null session id.
     */
    public String getSessionId() {
        return (_user != null) ? _user.getSessionId() : "";
    }

    /**
     * Returns the first cookie of the connection, or null when there is no connection yet or no
     * cookie; it never creates a connection.
     */
    public String getSessionCookie() {
        String cookie = null;

        if (_connection != null) {
            List<String> cookies = (_connection != null) ? _connection.getCookies() : null;
            if (cookies != null && !cookies.isEmpty())
                cookie = cookies.get(0);
        }

        return cookie;
    }

    /**
     * Returns false both when the handler reports failure and when the call throws, for example
     * because no handler exists.
     */
    public boolean sendReadReport(String receiver, String messageId) {
        boolean result;

        try {
            result = __sipHandler.sendReadReport(this.getSessionId(), receiver, messageId);
        } catch (Exception e) {
            // Just wrap in try/catch otherwise app will crash
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Returns true whenever the handler call does not throw; nothing from the handler call itself
     * is checked.
     */
    public boolean sendEvent(String userid, String event, String message) {
        boolean result = true;

        try {
            Ln.d("SipListener", "SipMediator.sendEvent() - u: %s, e: %s, m: %s", userid, event, message);

            __sipHandler.sendEvent(userid, this.getSessionId(), event, message);
        } catch (Exception e) {
            // Just wrap in try/catch otherwise app will crash
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public String getForgotPasswordHtml() {
        return _forgotPasswordHtml;
    }

    public String getAddCreditHtml() {
        return _addCreditHtml;
    }

    public void refreshUserCredit() {
        refreshUserCredit(null);
    }

    /**
     * Unlike the other refresh methods, this checks only the credits flag and not _isStopped, so
     * it can start a thread after stopRunnigThreads.
     */
    public void refreshUserCredit(IThreadFinishedListener listener) {
        if (!_retrieveCredits) {
            new RefreshUserCreditThread(this, listener).start();
        }
    }

    public void refreshMSGHistory(boolean useDeletedAPI) {
        refreshMSGHistory(null, useDeletedAPI);
    }

    /**
     * Skipped while the message-history flag is set or the mediator is stopped; useDeletedAPI goes
     * to the thread unchanged.
     */
    public void refreshMSGHistory(IThreadFinishedListener listener, boolean useDeletedAPI) {
        if (!isDoRefreshMSGHistory() && !_isStopped) {

            MessageHistoryThread historyThread = new MessageHistoryThread(this, listener, useDeletedAPI);
            historyThread.start();
        }
    }

    /**
     * Starts a new thread on every call, with no guard flag, no _isStopped check and no completion
     * listener.
     */
    public void refreshRelationEvents() {
        RefreshRelationEventsThread refreshRelationEventsThread = new RefreshRelationEventsThread(this, null);
        refreshRelationEventsThread.start();
    }

    public void refreshCallHistory() {
        refreshCallHistory(null);
    }

    /**
     * Also unguarded: every call starts another CallHistoryThread, even while stopped.
     */
    public void refreshCallHistory(IThreadFinishedListener listener) {
        CallHistoryThread callHistory = new CallHistoryThread(this, listener);
        callHistory.start();
    }

    public boolean updateRelationEvents(String xml) {
        return this.getConnection().updateRelationEvents(xml);
    }

    /**
     * Sends a text or rich message through the SIP handler and, on success, can insert the
     * outgoing message locally through InsertMessageEvent. Returns false without sending when
     * there is no handler, when a phone-number recipient lacks the SMS feature, or when a rich
     * message lacks the rich-message feature. Success means the handler returned a non-empty call
     * id.
     */
    public boolean sendMessage(String userid, String xcallerid, String message, boolean isVerifySms, String requestedCallid, String multiMessageText, boolean fireInsertEvent) {

        boolean success = false;

        if (__sipHandler == null)
            return success;
        if (StringExtra.isPhonenumber(userid) && !AffiliateManager.instance().ensureFeature(AppUse.USE_SMS)) {
            return success;
        } else if (SCRichMessageType.create(message) != null && !AffiliateManager.instance().ensureFeature(AppUse.USE_RICHMESSAGE)) {
            return success;
        }

        String text = message;
        String richMediaKey = null;
        String callid = null;
        // For a multi-message part, multiMessageText is sent as the text and the original message
        // travels as the rich media key: message K with caption T sends T with key K.
        boolean isMultiMessagePart = !StringExtra.isNullOrEmpty(multiMessageText);
        if (isMultiMessagePart) {
            text = multiMessageText;
            richMediaKey = message;
        }

        Ln.d("fc_tmp", "SipMediator.sendMessage() - callid: %s, text: %s, key: %s, xcallerid: %s", requestedCallid, text,
                richMediaKey, xcallerid);

        callid = __sipHandler.sendMessage(this.getSessionId(), userid, xcallerid, text, isVerifySms, requestedCallid,
                richMediaKey);

        success = !StringExtra.isNullOrEmpty(callid);

        // If this is a multi message, also save the original rich message.
        // Save it with a different callid
        if (success && fireInsertEvent) {
            // One send inserts two board events: the rich key under the returned call id at time
            // t, and the text under callid#1 at t+1, so the text sorts after the media. In both
            // inserts xcallerid also fills the line argument, and there is no original sender.
            if (isMultiMessagePart) {
                long time = System.currentTimeMillis();

                Ln.d("fc_tmp", "SipMediator.sendMessage() - callid: %s, req.CallId: %s, text: %s, messaged %s, key: %s",
                        callid, requestedCallid, text,

                        message, richMediaKey);

                insertMessageForUser(callid, userid, xcallerid, null, xcallerid, richMediaKey, SCBoardEventType.MessageOut,
                        null, time);
                insertMessageForUser(callid + "#1", userid, xcallerid, null, xcallerid, text, SCBoardEventType.MessageOut, null,
                        time + 1);
            } else {
                insertMessageForUser(callid, userid, xcallerid, null, xcallerid, message, SCBoardEventType.MessageOut, null);
            }
        }

        return success;
    }

    /**
     * Check if the given callId represents a "multi message part", i.e. is of form: callId#1 or callId#2 ... etc.
     *
     * @param callid
     * @return
     */
    private boolean isMultiMessagePart(String callid, Out<String> masterId) {
        // Splits on '#' and reports a part when there are at least two pieces, storing the first
        // piece in masterId when one is given. Example: "abc#1" gives true with master "abc";
        // "abc" gives false, and so does "abc#", because String.split drops the trailing empty
        // piece.
        boolean result = false;
        if (callid != null) {
            String[] parts = callid.split("#");
            if (parts.length >= 2) {
                if (masterId != null)
                    masterId.value = parts[0];
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns null when the handler is missing or throws.
     */
    public String createNewCallid() {
        String newCallid;

        try {
            newCallid = __sipHandler.createNewCallid();
        } catch (Exception e) {
            // Just wrap in try/catch otherwise app will crash
            e.printStackTrace();
            newCallid = null;
        }

        return newCallid;
    }

    /**
     * Stamps the message with the current time and delegates to the timestamped overload.
     */
    public void insertMessageForUser(String callid, String userid, String line, String osender, String xcallerid, String messageText,
                                     SCBoardEventType type, String actionType) {
        long timestamp = System.currentTimeMillis();
        insertMessageForUser(callid, userid, line, osender, xcallerid, messageText, type, actionType, timestamp);
    }

    public void insertMessageForUser(String callid, String userid, String line, String osender, String xcallerid, String messageText,
                                     SCBoardEventType type, String actionType, long timestamp) {
        Ln.d("fc_tmp",
                "SipMediator.insertMessageForUser() - callid: %s, userid: %s, line: %s, osender: %s, xcallerid: %s, messageText: %s, type: %s, actionType: %s",
                callid, userid, line, osender, xcallerid, messageText, type, actionType);
        // A null call id gets a random UUID, so every inserted event has a key. When no action
        // type is given, it is derived from the message text; the resulting string is then turned
        // back into an SCMessageActionType.
        String id = (callid == null) ? UUID.randomUUID().toString() : callid;
        String resolvedActionType = StringExtra.isNullOrEmpty(actionType) ? SCMessageActionType.create(messageText).toString()
                : actionType;

        SCBoardEventData message = new SCBoardEventData(id);
        message.setType(type.toString());
        message.setUserid(userid);
        message.getManager().setActionType(SCMessageActionType.create(resolvedActionType));
        message.setTimestamp(timestamp);
        message.setOriginalSender(osender);
        message.setXcallerid(xcallerid);
        message.setLine(line);
        message.setDescription(messageText);
        // New entries start as pending, and media and secure-message data are created up front.
        // Nothing is stored here: the record goes to listeners in an InsertMessageEvent marked as
        // coming from SIP.
        message.setStatus(SCBoardEventManager.STATUS_PENDING);
        message.getManager().createOrGetMediaData();
        message.getManager().createOrGetSecureMessageData();

        fireEvent(new InsertMessageEvent(message, SCEventSource.SIP));
    }

    public void openURL(String url) {
        throw new UnsupportedOperationException();
    }

    /**
     * The RemoveFriendEvent and the analytics event fire only after the server confirms the
     * removal; refreshFriends travels inside the event for listeners to act on.
     */
    public boolean removeFriend(String friendId, boolean refreshFriends) {
        boolean res = this.getConnection().removeFriend(friendId);

        Ln.d("fc_tmp", "SipMediator.removeFriend() - %s / %b", friendId, res);

        if (res) {
            fireEvent(new RemoveFriendEvent(friendId, refreshFriends));
            Flurry.onEvent(FlurryEventType.RemoveFriend);
        }

        return res;
    }

    public boolean removeFriend(String userid) {
        return removeFriend(userid, true);
    }

    /**
     * The user id is wrapped in SCFriendExtraData and serialized to XML, and the removal request
     * carries that XML; the event and analytics follow only on success.
     */
    public boolean removeContact(String userid, boolean refresh) {
        SCFriendExtraData extraData = new SCFriendExtraData(userid);
        String xml = XmlExtra.toXml(extraData);
        boolean res = this.getConnection().removeContact(xml);

        if (res) {
            fireEvent(new RemoveContactEvent(userid, refresh));
            Flurry.onEvent(FlurryEventType.RemoveContact);
        }

        return res;
    }

    public String getUserId() {
        return (_user != null) ? _user.getId() : "";
    }

    /**
     * The stub must be an SCMoneyAmount. The method asks the server for a payment URL, sending the
     * currency name and the scaled amount truncated to int. It fires a PaymentEvent with that URL,
     * or an ErrorEvent when the URL is null, empty or malformed.
     */
    public void doPayment(IMoneyAmount.Stub paymentStub, String language) {

        SCMoneyAmount payment = (SCMoneyAmount) paymentStub;
        try {
            String urlString = getConnection().getSaferPayURL(payment.getCurrency().toString(), (int) payment.getScaledAmount(),
                    language);
            if (urlString != null && !urlString.equals("")) {
                fireEvent(new PaymentEvent(payment, urlString));
            } else {
                fireEvent(new ErrorEvent("Payment error"));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();

            fireEvent(new ErrorEvent("Payment error"));
        }
    }

    /**
     * Logout
     */
    public void logout() {
        // The finally block clears the shared handler and the user and stops the threads even if
        // the reference decrement throws. The handler is not shut down here; destroySipHandler
        // does that.
        try {
            if (__sipHandler != null) {
                if (__sipHandler.getReferences() > 0)
                    __sipHandler.decrementReferenceCount();
            }
        } finally {
            __sipHandler = null;
            _user = null;

            stopRunnigThreads();
        }
    }

    /**
     * Reports success for any non-null server reply, without reading its content, and fires
     * UserProfileEvent only then. It reads _connection directly, so a connection must already
     * exist.
     */
    public boolean updateUserProfile(IProfile.Stub userProfileStub) {
        boolean result = true;

        SCProfile userProfile = (SCProfile) userProfileStub;
        String userXml = userProfile.toXml();

        String response = _connection.updateUser(userXml);
        Ln.d("fc_tmp", "Update Profile: \n%s", userXml);

        if (response == null) {
            result = false;
        }
        if (result) {
            fireEvent(new UserProfileEvent(userProfile));
        }

        return result;
    }

    public boolean setCallmeLinkActive(boolean value) {
        return _connection.setCallmeLinkActive(value);
    }

    public boolean changePassword(String password) {
        boolean res = this.getConnection().changePassword(password);

        return res;
    }

    /**
     * Sets up the S3 client only when the session response carries AWS credentials; otherwise the
     * existing client is left as it is.
     */
    private void handleAwsCredentials(APIResponse sessionRes) {
        Credentials credentials = AwsExtra.getAwsCredentials(sessionRes);
        if (credentials != null)
            AwsHandler.instance().initS3client(credentials.getAccessKey(), credentials.getSecretkey(),
                    credentials.getSecurityToken());
    }

    /**
     * Fetches a session for a login token and caches it only when its status is 0;
     * handleGetSessionKeyResponse then decides the result. Any exception, including one from a
     * null response, returns 1.
     */
    public int loginWithToken(String token, String clientType) {
        try {
            APIResponse sessionRes;

            sessionRes = this.getConnection().getSessionKeyWithLoginToken(token, clientType);

            if (sessionRes.getStatusCode() == 0)
                C2CallSessionHandler.instance().saveSession(SCLoginType.C2CallToken, token, sessionRes);
            else {
                Ln.d("fc_tmp", "SipMediator.loginWithToken() - Bad session response");
            }

            return handleGetSessionKeyResponse(SCLoginType.C2CallToken, sessionRes, token, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Same flow as loginWithToken, but checks an existing session id and caches the response under
     * the session login type.
     */
    public int loginWithSession(String session, String clientType) {
        try {
            APIResponse sessionRes;

            sessionRes = this.getConnection().getSessionInfo(session, clientType);

            if (sessionRes.getStatusCode() == 0)
                C2CallSessionHandler.instance().saveSession(SCLoginType.C2CallSession, session, sessionRes);
            else {
                Ln.d("fc_tmp", "SipMediator.loginWithSession() - Bad session response");
            }

            return handleGetSessionKeyResponse(SCLoginType.C2CallSession, sessionRes, session, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Email login tries the cached session first, so a stored session skips the server request
     * entirely. Only a freshly fetched response is cached, and only when its status is 0. The auth
     * key is built from email, password and affiliate app before the cache is checked, and any
     * exception returns 1.
     */
    public synchronized int login(String email, String pass, String clientType) {
        int status = 1;

        try {
            APIResponse sessionRes;
            String key = Crypt.cryptUserAuth(email, pass, AffiliateManager.instance().getAffiliateApp());

            Ln.d("fc_tmp", "Trying to get session key...");

            sessionRes = C2CallSessionHandler.instance().loadSession(email);
            if (sessionRes == null) {
                Ln.d("fc_tmp", "Failed loading of cached session -> get session by C2Call API Request...");

                sessionRes = this.getConnection().getSessionKey(email, key, clientType);

                if (sessionRes.getStatusCode() == 0)
                    C2CallSessionHandler.instance().saveSession(SCLoginType.EmailPassword, email, sessionRes);
                else {
                    Ln.d("fc_tmp", "SipMediator.login() - Bad session response");
                }

                Ln.d("fc_tmp", "Failed loading of cached session -> get session by C2Call API Request... - done.");
            } else {
                Ln.d("fc_tmp", "Successfully loaded cached session: %s", sessionRes);
            }
            status = handleGetSessionKeyResponse(SCLoginType.EmailPassword, sessionRes, email, pass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Access-token login returns 2, doing nothing, for a null or empty token; it returns 1 on
     * server failure, a missing email or any exception, and otherwise the result of
     * handleGetSessionKeyResponse.
     */
    public synchronized int login(String fbAccessToken) {
        int ret = 2;

        if (!StringExtra.isNullOrEmpty(fbAccessToken)) {

            // email will be filled here!
            String email;
            APIResponse sessionRes;

            try {
                // set stopped to false to start threads again
                _isStopped = false;
                Ln.d("SipListener", "stopped: %b", _isStopped);

                sessionRes = C2CallSessionHandler.instance().loadSession(fbAccessToken);

                Ln.d("fc_tmp", "Trying to get session key...");
                if (sessionRes == null) {
                    Ln.d("fc_tmp", "Failed loading of cached session -> get session by C2Call API Request...");

                    // A freshly fetched response is cached whatever its status code, whereas the
                    // other login paths cache only status 0.
                    sessionRes = this.getConnection().getSessionKey(fbAccessToken);
                    C2CallSessionHandler.instance().saveSession(SCLoginType.FacebookToken, fbAccessToken, sessionRes);

                    Ln.d("fc_tmp", "Failed loading of cached session -> get session by C2Call API Request... - done.");
                } else {
                    Ln.d("fc_tmp", "Successfully loaded cached session: %s", sessionRes);
                }

                String p = StringExtra.toNiceString(sessionRes.getSessionId());
                Ln.d("fc_tmp", "Sessio key: %s", p);

                // Here only a negative status counts as server failure; other codes, including 2,
                // go on to handleGetSessionKeyResponse.
                if (sessionRes.getStatusCode() < 0)
                    ret = 1; // Return failed (due to server)
                else {
                    // The email comes from FacebookManager, not from the session response, and is
                    // written to preferences even when null.
                    email = FacebookManager.instance().getEmail();
                    GlobalPrefs.instance().putString("sc_login_email", email);

                    if (email == null)
                        ret = 1; // Return failed (due to Email == null)
                    else {
                        ret = this.handleGetSessionKeyResponse(SCLoginType.FacebookToken, sessionRes, email, fbAccessToken);
                        Ln.d("fc_tmp", "Login: %d / account: %s", ret, GlobalPrefs.instance().getString("sc_login_email", null));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = 1;
            }

        }

        return ret;
    }

    /**
     * Turns a session response into a logged-in state and returns 0 on success, 2 for status 2,
     * and 1 otherwise. Status 2 clears _user. Any other nonnegative code stores the proxy list,
     * applies the server prefs and encryption, sets the session id on the connection and the
     * session handler, loads or fetches the user XML, builds _user and fires LoginSuccessEvent. A
     * null user XML or any exception leaves the result at 1.
     */
    private synchronized int handleGetSessionKeyResponse(SCLoginType loginType, APIResponse sessionRes, String email, String pass) {
        String sessionId = null;
        int status = 1;
        try {
            if (sessionRes != null)
                sessionId = sessionRes.getSessionId();

            Ln.d("fc_tmp", "Session key: %s", sessionId);

            if (sessionRes == null || sessionRes.getStatusCode() < 0)
                status = 1;
            else {

                if (sessionRes.getStatusCode() == 2)
                {
                    _user = null;
                    status = 2;
                } else {
                    Ln.d("fc_tmp", "SipMediator.handleGetSessionKeyResponse() - status code: %d", sessionRes.getStatusCode());
                    // Replaces the proxy list used by the next initSipHandler. When non-null it is
                    // also stored in preferences as a JSON string array, which the constructor
                    // reads back.
                    _proxyList = sessionRes.getProxyList();

                    if (_proxyList != null) {
                        String listString = new Gson().toJson(_proxyList.toArray(new String[_proxyList.size()]));
                        GlobalPrefs.instance().putString("sc_proxylist", listString);
                    }

                    initServerSidePrefs(sessionRes);
                    initSipCryptManager(sessionRes);

                    // Set before the user XML request below, which goes through the same
                    // connection.
                    this.getConnection().setSessionId(sessionId);
                    C2CallSessionHandler.instance().setSessionKey(sessionId);

                    // Try to restore user for session on quick start and create SCProfile from it then
                    String userXML = C2CallSessionHandler.instance().loadUserXml();
                    // An empty cached XML counts as missing; the fetched XML is then cached as
                    // returned.
                    if (StringExtra.isNullOrEmpty(userXML)) {
                        Ln.d("fc_tmp", "Failed loading of cached user -> get user by C2Call API Request...");
                        userXML = this.getConnection().loginC2User();
                        C2CallSessionHandler.instance().saveUserXml(userXML);

                        Ln.d("fc_tmp", "Failed loading of cached user -> get user by C2Call API Request... - done.");
                    } else {
                        Ln.d("fc_tmp", "Successfully loaded cached user: %s", userXML);
                    }

                    if (userXML != null) {
                        this._user = SCProfile.fromXml(userXML);
                        this._user.setSessionId(sessionId);

                        if (this._user != null) {
                            // The profile provider receives the same SCProfile instance that _user
                            // holds.
                            Providers.getProfileProvider().setData(this._user);
                        }

                        handleAwsCredentials(sessionRes);

                        // The event carries the login type and the fourth argument, which is the
                        // password for email login and the access token for the token-based login.
                        fireEvent(new LoginSuccessEvent(loginType, email, pass));
                        status = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Configures CryptManager from the EncryptionKey info of the session response. Example:
     * "3#abc#600" gives key number 3, the MD5 of "abc" as key, and 600 as expiry. A missing value
     * or fewer than three parts changes nothing, and a parse error is printed and ignored.
     */
    private void initSipCryptManager(APIResponse sessionRes) {
        Ln.d("fc_tmp", "SipMediator.initSipCryptManager()");

        if (sessionRes == null) {
            Ln.w("fc_tmp", "* * * Warning: SipMediator.initSipCryptManager() - ApiResponse is null");
            return;
        }

        // Should return: <encryptionKeyNumber>#<plainPassword>#<remainingValidTime>
        String encryptionValue = sessionRes.getInfo("EncryptionKey");
        if (StringExtra.isNullOrEmpty(encryptionValue)) {
            Ln.w("fc_tmp", "* * * Warning: SipMediator.initSipCryptManager() - encryptionValue is null");
            return;
        } else {
            Ln.d("fc_tmp", "SipMediator.initSipCryptManager() - found encryption value");
        }

        String[] parts = encryptionValue.split("#");
        if (parts.length >= 3) {
            try {
                Integer keynum = Integer.parseInt(parts[0]);
                String key = parts[1];
                Long expireSeconds = Long.parseLong(parts[2]);

                String md5Key = Md5Extra.toMd5(key);
                Ln.d("fc_tmp", "SipMediator.initSipCryptManager() - keynum: %d, expire: %d:", keynum, expireSeconds);

                CryptManager.instance().setEncryption(keynum, md5Key, expireSeconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initServerSidePrefs(APIResponse sessionRes) {
        Ln.d("fc_tmp", "SipMediator.initServerSidePrefs()");

        initPrefABWelcome(sessionRes);
        initPrefLocalOfferwall(sessionRes);
    }

    /**
     * Set local offerwall flag from the session response.
     *
     * @param sessionRes
     */
    private void initPrefLocalOfferwall(APIResponse sessionRes) {
        // A missing value parses as false, so every login that lacks it overwrites the stored flag
        // with false.
        String valueString = sessionRes.getInfo("UseLocalOfferwall");
        boolean value = Boolean.parseBoolean(valueString);
        GlobalPrefs.instance().putBoolean("sc_local_offerwall", value);
    }

    /**
     * Stores a ratio in preferences on every login: the server value when it parses as a float,
     * otherwise 0.5. For example, "0.3" stores 0.3 and "abc" stores 0.5.
     */
    private void initPrefABWelcome(APIResponse sessionRes) {
        float abRatioWelecome = 0.5f;
        String abRratioWelcomeFromServer = sessionRes.getInfo("ABTestWelcome");
        Ln.d("fc_tmp", "SipMediator.initServerSidePrefs() - ABTestWelcome - %s", abRratioWelcomeFromServer);
        if (!StringExtra.isNullOrEmpty(abRratioWelcomeFromServer)) {
            try {
                abRatioWelecome = Float.parseFloat(abRratioWelcomeFromServer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Ln.d("fc_tmp",
                    "SipMediator.initServerSidePrefs() - ABTestWelcome not found in session response -> default: %f",
                    abRatioWelecome);
        }

        GlobalPrefs.instance().putFloat("sc_ab_ration_welcome_screen", abRatioWelecome);
    }

    public void retrieveProfile() {
        retrieveProfile(null);
    }

    /**
     * Starts a new UserProfileThread on every call, with no guard flag.
     */
    public void retrieveProfile(IThreadFinishedListener listener) {
        new UserProfileThread(this, listener).start();
    }

    /**
     * Returns false for a null list or any failure. The analytics event is sent before the
     * request, so it counts attempts rather than successes; this method reads _connection
     * directly.
     */
    public boolean removeCallHistory(List<String> callIds) {
        boolean result = false;
        if (callIds != null) {
            try {
                Flurry.onEvent(FlurryEventType.RemoveCallHistory);
                result = _connection.removeCallHistory(callIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same pattern as removeCallHistory, except that the connection is created if missing.
     */
    public boolean removeMessageHistory(List<String> callIds) {
        boolean result = false;
        if (callIds != null) {
            try {
                Flurry.onEvent(FlurryEventType.RemoveMessageHistory);
                result = this.getConnection().removeMessageHistory(callIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null or empty user id returns false without a request or analytics event.
     */
    public boolean removeChatHistory(String userId) {
        boolean result = false;

        try {
            if (!StringExtra.isNullOrEmpty(userId)) {
                Flurry.onEvent(FlurryEventType.RemoveChatHistory);

                result = this.getConnection().removeChatHistory(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getAffiliateInfo() {
        String affiliateInfo;
        try {
            affiliateInfo = this.getConnection().getAffiliateInfo();
        } catch (Exception e) {
            e.printStackTrace();
            affiliateInfo = null;
        }

        return affiliateInfo;
    }

    public SCProfile getUser() {
        return _user;
    }

    public void setUser(SCProfile user) {
        this._user = user;
    }

    public String saveCallForward(String number) {
        String res = this.getConnection().saveForward(number);
        return res;
    }

    public String deleteCallForward() {
        String res = this.getConnection().deleteForward();
        return res;
    }

    /**
     * Refresh open invites using separate api request
     */
    public void refreshOpenInvites() {
        refreshOpenInvites(null);
    }

    public void refreshOpenInvites(IThreadFinishedListener listener) {
        if (!isRetrieveOpenInvites() && !_isStopped) {
            OpenInvitesThread updateInviteThread = new OpenInvitesThread(this, listener);
            updateInviteThread.start();
        }
    }

    /**
     * Confirms one invite by id through the array API and fires HandleInviteEvent whatever the
     * server did, since its result is not read.
     */
    public void confirmInvite(IOpenInvite.Stub inviteStub) {
        OpenInvite invite = (OpenInvite) inviteStub;
        this.getConnection().confirmFriendsArray(new String[]{invite.getId()});

        fireEvent(new HandleInviteEvent(HandleInviteEvent.ActionType.Confirm, invite, SCEventSource.APP));
    }

    /**
     * Rejects by removing the invite's id through the array API; the event fires regardless of the
     * outcome.
     */
    public void rejectInvite(IOpenInvite.Stub inviteStub) {
        OpenInvite invite = (OpenInvite) inviteStub;
        this.getConnection().removeFriendsArray(new String[]{invite.getId()});

        fireEvent(new HandleInviteEvent(HandleInviteEvent.ActionType.Reject, invite, SCEventSource.APP));
    }

    public boolean commitAddresses(String addresses) {
        return this.getConnection().commitAddresses(addresses);
    }

    /**
     * Collects the text of every descendant domain element in document order; a provider with none
     * gives an empty array.
     */
    protected String[] getDomains(Element provider) {
        String[] domainArray = null;
        NodeList nl = provider.getElementsByTagName("domain");
        if (nl != null) {
            domainArray = new String[nl.getLength()];
            for (int i = 0; i < nl.getLength(); ++i) {
                Element domain = (Element) nl.item(i);
                domainArray[i] = XmlExtra.getElementText(domain);
            }
        }
        return domainArray;
    }

    public TreeMap<String, String[]> getProviderHashMap() {
        return this._providerHashMap;
    }

    public String[] getDomainsForProvider(String provider) {
        return this._providerHashMap.get(provider);
    }

    public TreeMap<String, C2CContact> getImportList() {
        return this._currentImportMap;
    }

    public C2CContact getImportContact(String email) {
        return this._currentImportMap.get(email);
    }

    /**
     * Looks each email up in the import map; an email not in the map leaves null at its position
     * in the array sent to the server.
     */
    public void importContacts(String[] contacts) {
        C2CContact[] contactsList = new C2CContact[contacts.length];

        for (int i = 0; i < contacts.length; ++i) {
            contactsList[i] = this.getImportContact(contacts[i]);
        }

        this.getConnection().importContacts(contactsList);
    }

    /**
     * Copies the map keys, in sorted TreeMap order, into an array and reuses importContacts, so
     * every entry in the map is sent.
     */
    public void importAllContacts() {
        Map.Entry<String, C2CContact> mapEntry;
        Iterator<Map.Entry<String, C2CContact>> it = this._currentImportMap.entrySet().iterator();
        String email;
        String[] contactsList = new String[this._currentImportMap.size()];
        for (int i = 0; it.hasNext(); ++i) {
            mapEntry = it.next();
            email = "" + mapEntry.getKey();
            contactsList[i] = email;
        }

        this.importContacts(contactsList);
    }

    public void inviteContacts(String[] contacts) {
        C2CContact[] contactsList = new C2CContact[contacts.length];

        for (int i = 0; i < contacts.length; ++i) {
            contactsList[i] = this.getImportContact(contacts[i]);
        }

        this.getConnection().inviteContacts(contactsList);
    }

    /**
     * Same key copy as importAllContacts, routed to inviteContacts.
     */
    public void inviteAllContacts() {
        Iterator<Map.Entry<String, C2CContact>> it = _currentImportMap.entrySet().iterator();
        String email;
        String[] contactsList = new String[this._currentImportMap.size()];
        for (int i = 0; it.hasNext(); ++i) {
            Map.Entry<String, C2CContact> mapEntry = it.next();
            email = "" + mapEntry.getKey();

            contactsList[i] = email;
        }

        inviteContacts(contactsList);
    }

    /**
     * Writes the email and password as properties to a fixed file path after limiting read and
     * write permission to the owner. Directory or IO failures are ignored, and the reload at the
     * end discards its result.
     */
    public void saveLogin(String email, String pass) {
        Properties login = new Properties();
        login.setProperty("Email", email);
        login.setProperty("Password", pass);

        File dir = new File("/c2call");
        dir.mkdirs();

        File loginData = new File("/c2call/settings.c2c");
        try {
            if (!loginData.exists())
                loginData.createNewFile();
            // Clearing each flag for everyone and then setting it for the owner only leaves
            // owner-only access.
            loginData.setReadable(false, false);
            loginData.setReadable(true, true);
            loginData.setWritable(false, false);
            loginData.setWritable(true, true);
            login.store(new FileOutputStream(loginData), "Login data");
        } catch (IOException ex) {

        }

        loadLogin();
    }

    /**
     * Returns null when the file cannot be read.
     */
    public Properties loadLogin() {
        Properties properties;

        try {
            properties = new Properties();
            properties.load(new FileInputStream("/c2call/settings.c2c"));
        } catch (IOException ex) {
            properties = null;
        }

        return properties;
    }

    public boolean addCredit(int valueInCent, String currency, String token, String transactionId, String receipt) {
        boolean addCredit;
        try {
            addCredit = this.getConnection().addCredit(valueInCent, currency, token, transactionId, receipt);
        } catch (Exception e) {
            e.printStackTrace();
            addCredit = false;
        }

        return addCredit;
    }

    /**
     * Returns false when the server returns no credit or the request throws; otherwise fires
     * CreditsUpdateEvent with the new credit and returns true.
     */
    public boolean addCreditGooglePlay(int valueInCent, String currency, String token, String sku, String serviceEmail, String orderid,
                                       String receipt, String prvkey) {
        boolean result = true;
        SCCredit credit;
        try {
            credit = this.getConnection().addCreditGooglePlay(valueInCent, currency, token, sku, serviceEmail, orderid, receipt,
                    prvkey);

            if (credit == null) {
                result = false;
            } else {
                fireEvent(new CreditsUpdateEvent(credit));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public String getUserInfo(String userid, String email) {
        return this.getConnection().getUserInfo(userid, email);
    }

    /**
     * Return price of given number for given currencycode, or null if it could not be determined.
     *
     * @param number
     * @return
     */
    public SCMoneyAmount getPriceOfNumber(String number, String currencyCode, boolean vat) {
        return getPriceOfNumber(number, currencyCode, vat, false);
    }

    /**
     * Converts the number to E.164 before requesting the price XML and turns the reply into an
     * amount in the requested currency. The three-argument overload asks for a call price, with
     * isSms false.
     */
    public SCMoneyAmount getPriceOfNumber(String number, String currencyCode, boolean vat, boolean isSms) {
        String e164Number = PhoneNumberConverter.instanceE164().convert(number);
        String xml = this.getPriceOfNumberXml(e164Number, currencyCode, vat, isSms);

        SCMoneyAmount price = PriceInfoConverter.convertToMoneyAmount(xml, currencyCode);

        return price;
    }

    public String getPriceOfNumberXml(String number, String currencyCode, boolean isVat, boolean isSms) {
        String e164Number = PhoneNumberConverter.instanceE164().convert(number);

        String xml = this.getConnection().getPriceInfoXML(e164Number, currencyCode, Boolean.toString(isVat), isSms);

        return xml;
    }

    public String getPriceOfNumberString(String number, String currencyCode, boolean isVat, String timeUnitString) {
        return getPriceOfNumberString(number, currencyCode, isVat, timeUnitString, true);
    }

    /**
     * Formats the price with the pattern #0.0000, followed by a slash and the time unit, or
     * returns null when no price is found. The four-argument overload passes isSms true, unlike
     * the short getPriceOfNumber overload.
     */
    public String getPriceOfNumberString(String number, String currencyCode, boolean isVat, String timeUnitString, boolean isSms) {
        SCCurrency currency = SCCurrency.create(currencyCode);
        if (currency == SCCurrency.None) {
            SCCurrency defaultCurrency = SCCurrency.Dollar;

        }

        SCMoneyAmount moneyAmount = this.getPriceOfNumber(number, currencyCode, isVat, isSms);
        return (moneyAmount == null) ? null : (moneyAmount.toCompactString("#0.0000") + " / " + timeUnitString);
    }

    /**
     * Renews session of user at server.
     *
     * @return
     */
    public boolean renewSession() {
        // Returns false when there is no handler. The handler's external address is sent to the
        // server, and the cached session is renewed only on success.
        boolean result;

        try {
            if (this.getSipHandler() == null) {
                Ln.w("fc_tmp", "* * * Warning: SipMediator.renewSession() - SipHandler is null!");

                result = false;
            } else {
                String externalAddress = this.getSipHandler().getExternalAddress();

                Ln.d("fc_tmp", "SipMediator.renewSession()...");
                result = this.getConnection().renewSession(externalAddress);
                Ln.d("fc_tmp", "SipMediator.renewSession()... - done. Sucess: %b", result);

                // Only save api response on success
                if (result) {
                    C2CallSessionHandler.instance().renewC2CallSession();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Finds the user's dialing code by a linear search of the code-to-country map, treating USA
     * and Canada as one entry. It returns the fixed fallback code when there is no user, the map
     * is empty, or no country matches.
     */
    public String getUserPhoneCode() {
        String code, country;

        if ((this._user != null) && (this._countryCodeMap != null) && !this._countryCodeMap.isEmpty()) {
            country = this._user.getCountry();
            if (country.equals("USA") || country.equals("Canada"))
                country = "USA/Canada";
        } else
            return "+49";

        Map.Entry<String, String> mapEntry;
        String countryNameToCheck = "";

        Iterator<Map.Entry<String, String>> it = this._countryCodeMap.entrySet().iterator();

        while (it.hasNext()) {
            mapEntry = it.next();
            code = "" + mapEntry.getKey();
            countryNameToCheck = "" + mapEntry.getValue();
            if (countryNameToCheck.equals(country)) {
                return code;
            }
        }

        return "+49";
    }

    public Locks getLocks() {
        return this._locks;
    }

    /**
     * An empty list triggers friend and contact refreshes instead of an event. Otherwise the map
     * is rebuilt only when the last element starts with "os:", but the PresenceEvent fires either
     * way and carries the previous map when the prefix is missing.
     */
    public void handlePresence(LinkedList<String> presenceList) {
        if (!presenceList.isEmpty()) {
            final String rawOnlineStatusString = presenceList.getLast();
            if (rawOnlineStatusString.startsWith("os:")) {
                final String onlineStatus = rawOnlineStatusString.substring("os:".length());
                rebuildOnlineStatusMap(presenceList, onlineStatus);
            }

            this.fireEvent(new PresenceEvent(_onlineStatusMap));
        } else {
            this.refreshFriends();
            this.refreshContacts();
        }
    }

    /**
     * Returns false on any exception.
     */
    public boolean registerAps(int type, int service, String deviceToken) {
        boolean result = false;
        try {
            Ln.d("fc_tmp", "SipMediator.registerAps()");
            result = this.getConnection().registerAps(type, service, deviceToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean unregisterAps(String deviceToken) {
        boolean unregisterAps;
        try {
            unregisterAps = this.getConnection().unregisterAps(deviceToken);
        } catch (Exception e) {
            e.printStackTrace();
            unregisterAps = false;
        }
        return unregisterAps;
    }

    public String sendOfferWall(String xml, boolean requestFilteredList) {
        String result;
        try {
            result = this.getConnection().sendOfferWall(xml, requestFilteredList);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public boolean checkExistingUser(String email) {
        boolean existingUser;
        try {
            existingUser = this.getConnection().isExistingUser(email);
        } catch (Exception e) {
            e.printStackTrace();
            existingUser = false;
        }
        return existingUser;
    }

    /**
     * The DID methods return the server's result, or -1 for integer results and null for string
     * results when the request throws.
     */
    public int didOrderNumber(int didnum, String country, String areaCode, String priceModel, String receipt) {
        int didOrderNumber;
        try {
            didOrderNumber = this.getConnection().didOrderNumber(didnum, country, areaCode, priceModel, receipt);
        } catch (Exception e) {
            e.printStackTrace();
            didOrderNumber = -1;
        }
        return didOrderNumber;
    }

    public int didOrderReservedNumber(int didnum, String country, String number, String priceModel, SCBillingReceipt receipt) {
        int didOrderReservedNumber;
        try {
            didOrderReservedNumber = this.getConnection().didOrderReservedNumber(didnum, country, number, priceModel, receipt);
        } catch (Exception e) {
            e.printStackTrace();
            didOrderReservedNumber = -1;
        }
        return didOrderReservedNumber;
    }

    public int didExtendNumber(int didnum, String country, String pricemodel, SCBillingReceipt receipt) {
        int didExtendNumber;
        try {
            didExtendNumber = this.getConnection().didExtendNumber(didnum, country, pricemodel, receipt);
        } catch (Exception e) {
            e.printStackTrace();
            didExtendNumber = -1;
        }
        return didExtendNumber;
    }

    public int didCancelNumber(int didnum) {
        int didCancelNumber;
        try {
            didCancelNumber = this.getConnection().didCancelNumber(didnum);
        } catch (Exception e) {
            e.printStackTrace();
            didCancelNumber = -1;
        }
        return didCancelNumber;
    }

    public int didReorderNumber(int didnum) {
        int didReorderNumber;
        try {
            didReorderNumber = this.getConnection().didReorderNumber(didnum);
        } catch (Exception e) {
            e.printStackTrace();
            didReorderNumber = -1;
        }
        return didReorderNumber;
    }

    public String didReserveNumber(String countryCode, String areaCode) {
        String result;
        try {
            result = this.getConnection().didReserveNumber(countryCode, areaCode);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public String didTarifInfo() {
        String result;
        try {
            result = this.getConnection().didTarifInfo();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public String didInfo(int didnum) {
        String result;
        try {
            result = this.getConnection().didInfo(didnum);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public long getServerTime() {
        return this.getConnection().getServerTime();
    }

    /**
     * Group creation returns null without a request when the affiliate lacks group services; the
     * other group calls make no feature check.
     */
    public String createGroup(String groupXml) {
        if (!AffiliateManager.instance().ensureFeature(AppUse.USE_GROUPSERVICES))
            return null;
        return this.getConnection().createGroup(groupXml);
    }

    public boolean updateGroup(String groupXml) {
        return this.getConnection().updateGroup(groupXml);
    }

    public boolean deleteGroup(String groupId) {
        return this.getConnection().deleteGroup(groupId);
    }

    public String createGroupLink(String groupid) {
        return this.getConnection().createGroupLink(groupid);
    }

    public String getGroup(String groupId) {
        return this.getConnection().getGroup(groupId);
    }

    public int joinGroup(String groupid) {
        return this.getConnection().joinGroup(groupid);
    }

    public int recallMessage(String mid, String remoteUser) {
        return this.getConnection().recallMessage(mid, remoteUser);
    }

    public String getC2dmId() {
        return this.getConnection().getC2dmId();
    }

    public int numberVerify(String phoneNumber, String pinMessage, boolean forcePinCall) {
        return this.getConnection().numberVerify(phoneNumber, pinMessage, forcePinCall);
    }

    /**
     * Retuns BrainTree client token
     */
    public String getBrainTreeToken() {
        return this.getConnection().getBrainTreeToken();
    }

    public boolean addBrainTreeCredit(int value, String currency, String nonce, String channel) {
        return this.getConnection().addBrainTreeCredit(value, currency, nonce, channel);
    }

    /*********************************************
     * Accessors
     */

    public AndroidC2CallConnection getConnection() {
        return this.getConnection(true);
    }

    /**
     * Creates the connection with the static server URL on first use and returns the same instance
     * on every later call.
     */
    public AndroidC2CallConnection getConnection(boolean createIfNull) {
        if (_connection == null)
            _connection = new AndroidC2CallConnection(__c2callURL);
        return _connection;
    }

    public void setRetrieveFriendList(boolean retrieveFriendList) {
        this._retrieveFriendList = retrieveFriendList;
    }

    public boolean isRetrieveFriendList() {
        return _retrieveFriendList;
    }

    public void setRetrieveCredits(boolean value) {
        _retrieveCredits = value;
    }

    public void setRetrieveContactList(boolean retrieveContactList) {
        this._retrieveContactList = retrieveContactList;
    }

    public boolean isRetrieveContactList() {
        return _retrieveContactList;
    }

    public void setRetrieveOpenInvites(boolean retrieveOpenInvites) {
        this._retrieveOpenInvites = retrieveOpenInvites;
    }

    public boolean isRetrieveOpenInvites() {
        return _retrieveOpenInvites;
    }

    public void setDoRefreshMSGHistory(boolean _doRefreshMSGHistory) {
        this._doRefreshMSGHistory = _doRefreshMSGHistory;
    }

    public boolean isDoRefreshMSGHistory() {
        return _doRefreshMSGHistory;
    }

    public void setDoRefreshRelationEvents(boolean doRefreshRelationEvents) {
        _isRefreshRelationEvents = doRefreshRelationEvents;
    }

    public boolean isRefreshRelationEvents() {
        return _isRefreshRelationEvents;
    }

    public boolean isStopped() {
        return _isStopped;
    }

    /**
     * Is something that can be used to wait until app starts up
     *
     * @return
     */
    public boolean isInitializationFinished() {
        return _isInitializationFinished;
    }

    public void setInitializationFinished(boolean value) {
        _isInitializationFinished = value;
    }

    /**
     * Groups monitor objects for the data areas. The class never locks them itself, so the code
     * that obtains them through getLocks must agree on which lock guards which data.
     */
    public class Locks {

        public final Object contactsLock = new Object();

        public final Object friendListLock = new Object();

        public final Object friendsLock = new Object();

        public final Object contactListLock = new Object();

        public final Object messageHistoryLock = new Object();

        public final Object callHistoryLock = new Object();

        public final Object friendsNotConfirmedLock = new Object();

        public final Object relationsLock = new Object();

    }

}
