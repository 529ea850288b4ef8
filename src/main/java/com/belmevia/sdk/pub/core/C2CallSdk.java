/*
 * Acts as the process-wide entry point and registry for the SDK. init checks its arguments, stores
 * the application context, credentials and pluggable collaborators, sets up global subsystems, and
 * then starts the service manager on a background thread. Static shortcuts such as context() and
 * notifier() delegate to the single eager instance. Methods guarded by ensureInit throw
 * IllegalStateException until a context and credentials are set whose app id equals the package
 * name. Shutdown runs through close or logoutAndClose: they arm a 10-second kill timer, run
 * internalClose either inline or through a LongBlockingTask, and stopService cancels that timer
 * and closes the SDK activities.
 */
package com.belmevia.sdk.pub.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSocket;
import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.lib.android.nativertp.jni.RtpJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.BuildConfig;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.common.GlobalSecurityToken;
import com.belmevia.sdk.lib.core.C2CallServiceManager;
import com.belmevia.sdk.lib.core.DexManager;
import com.belmevia.sdk.lib.core.ExitProvider;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.dataprocessing.call.IncomingCallMediator;
import com.belmevia.sdk.lib.globalcallpane.CallPane;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.ConnectivityHandler;
import com.belmevia.sdk.lib.util.OnlineStatusDispatcher;
import com.belmevia.sdk.lib.util.RelationEventsPollingHandler;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.util.extra.AppExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.PerformanceExtra;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.lib.util.task.LongBlockingTask;
import com.belmevia.sdk.lib.util.task.RunnableWithResult;
import com.belmevia.sdk.pub.activities.SCBaseActivity;
import com.belmevia.sdk.pub.activities.SCVideoCallActivity;
import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.broadcast.ProximityHandler;
import com.belmevia.sdk.pub.broadcast.SessionGuard;
import com.belmevia.sdk.pub.broadcast.WifiConnectionGuard;
import com.belmevia.sdk.pub.call.incoming.IIncomingCallHandler;
import com.belmevia.sdk.pub.db.provider.C2CallContentProvider;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.addfriend.controller.SCAddFriendViewHolder;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordViewHolder;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemCallViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemRichViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemTextViewHolder;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarViewHolder;
import com.belmevia.sdk.pub.gui.callmelink.controller.SCCallMeLinkViewHolder;
import com.belmevia.sdk.pub.gui.changepassword.controller.SCChangePassViewHolder;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailViewHolder;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.SCContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.IViewDescriptionFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionFactory;
import com.belmevia.sdk.pub.gui.dialog.IDialogFactory;
import com.belmevia.sdk.pub.gui.dialog.SCDialogFactory;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadViewHolder;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.SCForgotPassViewHolder;
import com.belmevia.sdk.pub.gui.forward.controller.SCForwardViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsViewHolder;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailViewHolder;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemViewHolder;
import com.belmevia.sdk.pub.gui.incomingcall.controller.SCCallInViewHolder;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteViewHolder;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginViewHolder;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageViewHolder;
import com.belmevia.sdk.pub.gui.offerwall.controller.SCOfferwallViewHolder;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.SCOfferwallItemViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.SCPickNumberViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.core.SCBasePickNumberViewHolder;
import com.belmevia.sdk.pub.gui.picknumberlistitem.controller.SCPickNumberListItemViewHolder;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterViewHolder;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.SCSelectContactItemViewHolder;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsViewHolder;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsViewHolder;
import com.belmevia.sdk.pub.gui.sharelocation.controller.SCShareLocationViewHolder;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberViewHolder;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallViewHolder;
import com.belmevia.sdk.pub.notifictaions.INotificationFactory;
import com.belmevia.sdk.pub.notifictaions.INotifier;
import com.belmevia.sdk.pub.notifictaions.SCNotifier;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;
import com.belmevia.sdk.pub.services.common.SCOverlayService;
import com.belmevia.sdk.pub.util.Validate;
import com.belmevia.sdk.pub.video.IVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.SCVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.VideoManager;
import com.belmevia.sdk.thirdparty.aarki.Aarki;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;
import com.belmevia.sdk.thirdparty.gcm.C2CallGCMRegistrar;
import com.belmevia.sdk.thirdparty.gcm.GCMServerUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class used to initialize the SDK. Must be called 1st before using any other
 * SDK classes.<br>
 * Call init(Context appContext, String contentProviderPrefix,
 * AffiliateCredentials affiliateCredentials) before doing any other
 * SDK-specific operation.
 */
public final class C2CallSdk  implements IServiceListener{
    /**
     * Compile-time default that init copies into _isDebug; because it is false, the Ln and
     * SipLogger debug switches in init are turned off.
     */
    private static final boolean __isDebug = false;
    /**
     * Created when the class loads; with the private constructor, instance() and every static
     * shortcut refer to this one object, so no lazy creation or locking is needed.
     */
    private static C2CallSdk __instance = new C2CallSdk();

    /**
     * Assigned only in init, from __isDebug; isDebug() reads it only after ensureInit passes.
     */
    private boolean _isDebug;
    /**
     * Stays null until init; ensureInit treats null as "not initialized", and the exit timer,
     * close and stopService paths use it directly.
     */
    private Context _appContext;

    /**
     * init accepts null here, but ensureInit then throws; a non-null value must also report an app
     * id equal to the context's package name.
     */
    private AffiliateCredentials _affiliateCredentials;
    private ProximityHandler _proximityHandler;
    /**
     * Set in init after the prefix has been checked for null or empty, then passed to
     * C2CallContentProvider.initAuthority.
     */
    private String _contentProvdiderPrefix;
    private IViewDescriptionFactory _vd;
    private IContactResolver _contactResolver;
    private IPhoneNumberCache _phoneNumberCache;
    /**
     * Unlike most collaborators, this has a field-level default and init never replaces it, so a
     * factory set before init is kept.
     */
    private IVideoCallLayoutFactory _videoCallLayoutFactory = new SCVideoCallLayoutFactory();
    private IPhoneNumberFormatter _phoneNumberFormatter;

    /**
     * May be null, because init stores whatever notifier it receives; getNotificationFactory, the
     * exit timer and cleanBeforeExit each check for null before using it.
     */
    private INotifier _notifier;

    /**
     * Has no default; it stays null until setGroupCallStartHandler is called, and
     * groupCallStartHandler() returns it as is.
     */
    private IGroupCallStartHandler _groupCallStartHandler;

	/**
	 * Taken from init or setDialogFactory with no null check.
	 */
	private IDialogFactory _dialogFactory;
	
	/**
	 * Non-null once init has run, because init rejects a null start control and setStartControl
	 * rejects null too.
	 */
	private IStartControl _startControl;
	
    /**
     * Every call to init replaces this with a new SCPushHandler, so a handler set through
     * setPushHandler before init is overwritten; set it after init.
     */
    private IPushHandler _pushHandler;
    private IAdvertisingIdProvider _advertisingIdProvider;

    /**
     * Has no default; it stays null until setActivityStateObserver is called.
     */
    private IActivityStateObserver _iActivityStateObserver;

    /**
     * These four defaults are set only here and init does not touch them, so replacements set
     * through their setters, before or after init, stay in effect.
     */
    private C2CallSdk() {
        _contactResolver = new SCContactResolver();
        _phoneNumberCache = new SCPhoneNumberCache();
        _advertisingIdProvider = new SCAdvertisingIdProvider();
        _phoneNumberFormatter = new SCPhoneNumberFormatter();
    }

    public static C2CallSdk instance() {
        return __instance;
    }

    /**
     * Initializes the SDK providing an uninitialized version of an application
     * context, a content provider prefix and affiliate credentials. If this
     * method is not called or unsuccessful, the rest of the SDK does not work.
     * The affiliateCredentials must not be NULL. Check out the same method with
     * more parameters if you want to supply additional arguments.
     * 
     * @param appContext
     *            The context of the project.
     * @param contentProvdiderPrefix
     *            The prefix to the content provider t be used with the SDK.
     * @param affiliateCredentials
     *            The credentials to be used with the sdk.
     */
    public void init(Context appContext, String contentProvdiderPrefix, AffiliateCredentials affiliateCredentials) {
        // Fills in the SDK's default start control, view description factory, notifier and dialog
        // factory, and then runs the full initializer below.
        init(appContext, contentProvdiderPrefix, affiliateCredentials, new SCStartControl(),
                new SCViewDescriptionFactory(), new SCNotifier(), new SCDialogFactory());
    }

    /**
     * Initializes the SDK providing an uninitialized version of an application
     * context, a content provider prefix, affiliate credentials, start control,
     * view description factory and an instance of a default notifier. If this
     * method is not called or unsuccessful, the rest of the SDK does not work.
     * The affiliateCredentials, startControl and view description factory must
     * not be NULL.
     * 
     * @param appContext
     *            The context of the project.
     * @param contentProvdiderPrefix
     *            The prefix to the content provider t be used with the SDK.
     * @param affiliateCredentials
     *            The credentials that will be used with the sdk.
     * @param startControl
     *            The start control to be used with the SDK.
     * @param vd
     *            The main view descriptor that is used to gather supplementary
     *            information regarding the views and the activities.
     * @param notifer
     *            the notification manager
     */
    public void init(Context appContext, String contentProvdiderPrefix, AffiliateCredentials affiliateCredentials,
            IStartControl startControl, IViewDescriptionFactory vd, INotifier notifer, IDialogFactory dialogFactory) {

        // Only the context, prefix, start control and view description factory are checked here;
        // null credentials, notifier or dialog factory pass this check, although null credentials
        // make the later ensureInit call throw.
        if (appContext == null || StringExtra.isNullOrEmpty(contentProvdiderPrefix) || 
        		startControl == null || vd == null) {
            throw new IllegalArgumentException("C2CallSdk not correctly initialized!");
        }

        // Runs before any field is assigned and uses only the context that was passed in, because
        // _appContext is not set yet.
        initCrashLogHandler(appContext);


        _appContext = appContext;
        _affiliateCredentials = affiliateCredentials;

        _isDebug = __isDebug;

        _proximityHandler = new ProximityHandler(_appContext);
        _contentProvdiderPrefix = contentProvdiderPrefix;
        _startControl = startControl;

        _vd = vd;
        _notifier = notifer;
        _dialogFactory = dialogFactory;
        _pushHandler = new SCPushHandler();

        // The dex preparation and the provider authority are set up before globalInit starts the
        // many subsystems that follow.
        DexManager.instance().prepare(_appContext);
        initContentProviders();
        
        globalInit();


        // This check runs only after globalInit, so a credential or package mismatch throws
        // IllegalStateException after the global subsystems are already set up and the overlay
        // service has been started.
        ensureInit();
        initViewHolders();

        // Because _isDebug is copied from the constant false, these calls turn debug output off
        // for both loggers.
        Ln.enableLogging(_isDebug);
        SipLogger.enableDebug(_isDebug);

        
        // The service manager starts on a plain background thread, so init returns without
        // waiting; callers cannot assume the service is running when init returns.
        new Thread(){
        	public void run(){
        		Ln.d("fc_tmp", "C2CallSdk.init() - starting service...");
        		C2CallServiceManager.instance().start();
        		Ln.d("fc_tmp", "C2CallSdk.init() - starting service... - done");
        		
        	}
        }.start();
    }
    
    /**
     * Crash logging is enabled only when the string resource sc_enable_crashlogs equals "true",
     * ignoring case; any other value returns without touching the crash handler.
     */
    private void initCrashLogHandler(Context context){
        String sEnable = context.getString(R.string.sc_enable_crashlogs);
        Ln.d("fc_tmp", "C2CallSdk.initCrashLogHandler() - Debug: %b,  sc_enable_crashlogs: %s", BuildConfig.DEBUG, sEnable);
        if(!"true".equalsIgnoreCase(sEnable))
            return;

        SCCrashLogHandler.instance().init();
        
    }
    
    /**
     * Collects the view holder classes in a local list and logs how many were added; it can be
     * called independently of init because it reads no instance state.
     */
    public void initViewHolders(){
        Ln.d("fc_tmp", "C2CallSdk.initViewHolders()");
        
        List<Class<? extends SCBaseViewHolder>> list = new ArrayList<Class<? extends SCBaseViewHolder>>();
        list.add(SCAddFriendViewHolder.class);
        list.add(SCAudioRecordViewHolder.class);
        list.add(SCBoardViewHolder.class);
        list.add(SCBoardListItemBaseViewHolder.class);
        list.add(SCBoardListItemCallViewHolder.class);
        list.add(SCBoardListItemRichViewHolder.class);
        list.add(SCBoardListItemTextViewHolder.class);
        list.add(SCCallbarViewHolder.class);
        list.add(SCCallMeLinkViewHolder.class);
        list.add(SCChangePassViewHolder.class);

        list.add(SCContactDetailViewHolder.class);
        list.add(SCContactListItemViewHolder.class);
        list.add(SCContactsViewHolder.class);
        

        list.add(SCBaseFilterListViewHolder.class);
        list.add(SCBaseListViewHolder.class);
        list.add(SCBasePictureViewHolder.class);
        list.add(SCBaseViewHolder.class);

        list.add(SCDialpadViewHolder.class);
        list.add(SCForgotPassViewHolder.class);
        list.add(SCForwardViewHolder.class);

        list.add(BaseContactListItemViewHolder.class);
        list.add(SCFriendListItemViewHolder.class);
        list.add(SCFriendsViewHolder.class);
        
        list.add(SCGroupDetailViewHolder.class);
        list.add(SCGroupMemberListItemViewHolder.class);

        list.add(SCCallInViewHolder.class);
        list.add(SCInviteViewHolder.class);
        list.add(SCLoginViewHolder.class);

        list.add(SCNewMessageViewHolder.class);

        list.add(SCOfferwallViewHolder.class);
        list.add(SCOfferwallItemViewHolder.class);

        list.add(SCBasePickNumberViewHolder.class);

        list.add(SCPickNumberViewHolder.class);
        list.add(SCPickNumberListItemViewHolder.class);
        list.add(SCProfileViewHolder.class);

        list.add(SCRegisterViewHolder.class);
        list.add(SCSelectContactItemViewHolder.class);
        list.add(SCSelectContactsViewHolder.class);
        list.add(SCSelectFriendListItemViewHolder.class);
        list.add(SCSelectFriendsViewHolder.class);
        list.add(SCShareLocationViewHolder.class);

        list.add(SCVerifyNumberViewHolder.class);
        list.add(SCVideoCallViewHolder.class);
               
        // With the entries above, the logged count is 43.
        Ln.d("fc_tmp", "C2CallSdk.initViewHolders() - done. Registered ViewHolders: %d", list.size());
    }

    /**
     * The content provider authority is derived from the prefix given to init; init has already
     * checked that the prefix is not null or empty.
     */
    private void initContentProviders() {
    	C2CallContentProvider.initAuthority(_contentProvdiderPrefix);
	}

	/**
     * @return The original context, passed to the SDK through the init method.
     * @throws IllegalStateException
     */
    public Context getContext() throws IllegalStateException {
        // Throws IllegalStateException until init has stored a context and matching credentials,
        // so callers cannot receive a null context from here.
        ensureInit();
        return _appContext;
    }

    /**
     * Returns the non-null context for convenience. Same as
     * C2Callsdk.instance().getContext()
     * 
     * @return The original context, passed to the SDK through the init method.
     * @throws IllegalStateException
     */
    public static Context context() throws IllegalStateException {
        // Static convenience for getContext(); it throws the same IllegalStateException before a
        // successful init.
        return C2CallSdk.instance().getContext();
    }

    /**
     * Unlike context(), this and the following static shortcuts skip ensureInit, so before init
     * they return whatever the field holds, which may be null.
     */
    public static IVideoCallLayoutFactory videoCallLayoutFactory() {
        return C2CallSdk.instance().getVideoCallLayoutFactory();
    }
    
    public static IGroupCallStartHandler groupCallStartHandler(){
        return C2CallSdk.instance().getGroupCallStartHandler();
    }
    public static IDialogFactory dialogFactory(){
    	return C2CallSdk.instance().getDialogFactory();
    }
    
    public static INotifier notifier(){
        return C2CallSdk.instance().getNotifier();
    }
    
    public static INotificationFactory notificationFactory(){
        return C2CallSdk.instance().getNotificationFactory();
    }
    
    /**
     * Reads __instance directly, which is the same object that instance() returns.
     */
    public static IStartControl startControl(){
    	return __instance.getStartControl();
    }
    
    public static IAdvertisingIdProvider advertisingProvider(){
        return __instance.getAdvertisingIdProvider();
    }
    
    public static IPhoneNumberFormatter phoneNumberFormatter(){
        return __instance.getPhoneNumberFormatter();
    }

    public INotifier getNotifier(){
    	return _notifier;
    }
    
    public IGroupCallStartHandler getGroupCallStartHandler(){
        return _groupCallStartHandler;
    }
    
    public IDialogFactory getDialogFactory(){
        return _dialogFactory;
    }
    
    public IPushHandler getPushHandler(){
        return _pushHandler;    
    }
    
    public void setPushHandler(IPushHandler handler){
       _pushHandler = handler;
    }

    public IAdvertisingIdProvider getAdvertisingIdProvider(){
        return _advertisingIdProvider;
    }
    
    public void setAdvertisingIdProvider(IAdvertisingIdProvider advertisingIdProvider){
        _advertisingIdProvider = advertisingIdProvider;
    }
    
    /**
     * Returns null when no notifier is set; otherwise it delegates, so replacing the notifier
     * through setNotifier also changes which factory is returned.
     */
    public INotificationFactory getNotificationFactory(){
        return _notifier != null
                ? _notifier.getNotificationFactory()
                : null;    
    }
    
    public void setNotifier(INotifier notifier){
        _notifier = notifier;
    }
    
    public void setGroupCallStartHandler(IGroupCallStartHandler handler){
        _groupCallStartHandler = handler;
    }
    
    public void setVideoCallLayoutFactory(IVideoCallLayoutFactory factory) {
        this._videoCallLayoutFactory = factory;
    }

    public IVideoCallLayoutFactory getVideoCallLayoutFactory() {
        return this._videoCallLayoutFactory;
    }

    public IStartControl getStartControl() {
		return _startControl;
	}

	public void setStartControl(IStartControl _startControl) {
        // Rejects null so that getStartControl keeps returning a non-null value after init.
        if(_startControl == null)
            throw new IllegalArgumentException("startControl must not be null!");
		this._startControl = _startControl;
	}
	
    public void setDialogFactory(IDialogFactory factory){
    	_dialogFactory = factory;
    }
	
    public ProximityHandler getProximityHandler() {
        return _proximityHandler;
    }

    public String getContentProviderPrefix() {
        return _contentProvdiderPrefix;
    }

    /**
     * Guarded by ensureInit, so this throws before init or after setAffiliateCredentials stores
     * credentials that do not match the package name.
     */
    public AffiliateCredentials getAffiliateCredentials() {
        ensureInit();
        return _affiliateCredentials;    
    }

    /**
     * Not validated here; a null or mismatched value causes the next ensureInit-guarded call, such
     * as getContext(), to throw.
     */
    public void setAffiliateCredentials(AffiliateCredentials affiliateCredentials) {
        this._affiliateCredentials = affiliateCredentials;
    }
    
    /**
     * Returns the default view description factory. Same as
     * C2Callsdk.instance().getVD()
     * 
     * @return
     */
    public static IViewDescriptionFactory vd() {
        return C2CallSdk.instance().getVD();
    }

    /**
     * Returns the default contact ressolver. Same as
     * C2CallSdk.instance().getContactResolver()
     * 
     * @return The instance of the default IContactResolver this class has.
     */
    public static IContactResolver contactResolver() {
        return C2CallSdk.instance().getContactResolver();
    }

    /**
     * Returns the default phone number cache. Same as
     * C2CallSdk.instance().getPhoneNumberCache()
     * 
     * @return The instance of the default IPhoneNumberCache this class has.
     */
    public static IPhoneNumberCache phoneNumberCache() {
        return C2CallSdk.instance().getPhoneNumberCache();
    }

    public static IActivityStateObserver activityStateObserver() {
        return C2CallSdk.instance().getActivityStateObserver();
    }

    /**
     * Returns the current instance of the IViewDescriptionFactory that is used
     * by the SDK.
     * 
     * @return the current instance of the IViewDescriptionFactory
     */
    public IViewDescriptionFactory getVD() {
        return _vd;
    }
    public void setVd(IViewDescriptionFactory vd){
    	// Like setStartControl, this rejects null so that vd() does not return null after init.
    	if(vd == null)
    		throw new IllegalArgumentException("vd must not be null!");
        _vd = vd;
    }

    public void setContactResolver(IContactResolver resolver) {
        this._contactResolver = resolver;
    }

    /**
     * Returns the current instance of the IContactResolver that is used by the
     * SDK.
     * 
     * @return the current instance of the IContactResolver
     */
    public IContactResolver getContactResolver() {
        return _contactResolver;
    }

    /**
     * Replaces the default PhoneNumberCache that the SDK contains.
     * 
     * @param phoneNumberCache
     *            the new instance of the IPhoneNumberCache interface
     */
    public void setPhoneNumberCache(IPhoneNumberCache phoneNumberCache) {
        // Validate.notNull rejects a null cache with the given message before the field is
        // replaced.
        Validate.notNull(phoneNumberCache, "The PhoneNumberCache must not be null!");

        this._phoneNumberCache = phoneNumberCache;
    }

    public IPhoneNumberCache getPhoneNumberCache() {
        return _phoneNumberCache;
    }

    public IPhoneNumberFormatter getPhoneNumberFormatter() {
        return _phoneNumberFormatter;
    }

    public void setPhoneNumberFormatter(IPhoneNumberFormatter phoneNumberFormatter) {
        this._phoneNumberFormatter = phoneNumberFormatter;
    }

    public IActivityStateObserver getActivityStateObserver() {
        return _iActivityStateObserver;
    }

    public void setActivityStateObserver(IActivityStateObserver iActivityStateObserver) {
        this._iActivityStateObserver = iActivityStateObserver;
    }

    /**
     * Whether the current SDK is in debug mode.
     * 
     * @return true if the debug information is being shown.
     */
    public boolean isDebug() {
        // isDebug is guarded, so asking for debug mode before a successful init throws
        // IllegalStateException.
        ensureInit();

        return _isDebug;
    }

    public void enableDatabaseLogging(boolean enable){
    }
    
    /**
     * The checks run in a fixed order, context first, then credentials, then app id, and the first
     * failure throws. For example, package "com.example.app" with app id "com.example.app.dev"
     * fails the third check, and the message contains both strings.
     */
    private void ensureInit() throws IllegalStateException {
        if (_appContext == null) {
            throw new IllegalStateException(
                    "C2CallSdk is not correctly initialized, Context is null: You have to call C2Callsdk.instance().init(Context appContext...)");
        } else if (_affiliateCredentials == null) {
            throw new IllegalStateException(
                    "C2CallSdk is not correctly initialized, Affiliate Credentials are null: You have to call C2Callsdk.instance().init(Context appContext...)");
        } else {
            // String.equals is exact and case-sensitive; a null app id gives false and leads to
            // the exception below.
            boolean isAppIdCorrect = _appContext.getPackageName().equals(_affiliateCredentials.getAppId());

            if (!isAppIdCorrect)
                throw new IllegalStateException(String.format(
                        "C2CallSdk is not correctly initialized: AppId must match packagename: appid: %s, package: %s",
                        _affiliateCredentials.getAppId(), _appContext.getPackageName()));
        }
    }

    /**
     * The handler is stored in the IncomingCallMediator singleton, not in this instance, and this
     * method does not check whether init has run.
     */
    public void setIncomingCallHandler(IIncomingCallHandler handler) {
        IncomingCallMediator.instance().setHandler(handler);
    }

    /**
     * Persisted in GlobalPrefs under sc_app_manually_closed with a default of false; stopService
     * sets it to true.
     */
    private boolean isManuallyClosed() {
        return GlobalPrefs.instance().getBoolean("sc_app_manually_closed", false);
    }

    private void setManuallyClosed(boolean value) {
        GlobalPrefs.instance().putBoolean("sc_app_manually_closed", value);
    }

    private ExitProvider getExitProvider() {
        return __exitProvider;
    }

    /**
     * stopService sets its data to true, and close also sets it when the closing sequence throws.
     */
    private final ExitProvider __exitProvider = new ExitProvider();

    /**
     * Holds the timer armed by the latest close call; stopService cancels it if it is not null.
     */
    private Timer __fallbackExitTimer = null;

    @SuppressWarnings("deprecation")
    private Timer startExitTimer(final long timeoutMs) {
        Timer timer = null;
        try {
            // System.runFinalizersOnExit(true); removed from the platform
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {

                        Ln.d("fc_tmp", "Killing FriendCaller");
                        if (C2CallSdk.notifier() != null)
                            C2CallSdk.notifier().clearNotifications(_appContext);
                        WifiConnectionGuard.instance().stop();
                        SessionGuard.instance().stop();
                    } catch (Exception e) {
                        e.printStackTrace();                        
                    }
                    
                    // Placed after the inner catch, so the process is killed even when the cleanup
                    // above throws.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, timeoutMs);
        } catch (Exception e) {
            e.printStackTrace();
            timer = null;
        }
        return timer;
    }

    @Deprecated
    public boolean makeSureFileFolderExists() {

        boolean bResult = false;
        try {
            String filesDirPath = _appContext.getFilesDir().getAbsolutePath();
            File folder = new File(filesDirPath + "/");

            bResult = folder.mkdir();

            return bResult;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Does cleanup before C2CallSdk is closed.
     */
    private void cleanBeforeExit(Context context) {
        try {
            if (notifier() != null)
                notifier().clearNotifications(context);

            C2CallServiceManager.instance().stop();

            ConnectivityHandler.instance().stop();
            if(RelationEventsPollingHandler.instance() != null)
                RelationEventsPollingHandler.instance().setActive(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the stored Facebook token and expiry, turns off login on start, and clears the
     * Facebook access token; it then closes threaded with push unregistration on, which forces the
     * push-call flag to false.
     */
    public void logoutAndClose(Context context) {
        try {
        	GlobalPrefs.instance().remove("sc_facebook_token");
        	GlobalPrefs.instance().remove("sc_facebook_token_expires");
            GlobalPrefs.instance().putBoolean(context.getResources().getString(R.string.PrefLoginOnStartp), false);
        	FacebookManager.instance().setAccessToken(null);
        	close(context, true, true, false);
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default close: runs on a background task, keeps the push registration, and asks for
     * push-call mode.
     */
    public void close(Context context) {
        close(context, true, false, true);
    }

    public void close(final Context context, final boolean threaded,
             final boolean unregisterAPS, final boolean toPushCall) {
        try {
        	Ln.d("fc_tmp", "C2CallSDK::close()");
        	// Unregistering overrides the push-call request; for example, unregisterAPS true with
        	// toPushCall true gives false, while unregisterAPS false keeps toPushCall.
        	boolean bToPushCall = unregisterAPS ? false : toPushCall;

            // in case its not closing
            __fallbackExitTimer = startExitTimer(10000);

            // If this call or anything before internalClose throws, the outer catch only sets the
            // exit flag; stopService does not run, so the armed timer later kills the process.
            android.provider.Settings.System.putInt(_appContext.getContentResolver(),
                    android.provider.Settings.System.WIFI_SLEEP_POLICY,
                    android.provider.Settings.System.WIFI_SLEEP_POLICY_DEFAULT);

            // When not threaded, internalClose blocks the calling thread, including its network
            // unregistration and register calls.
            if (!threaded) {
                internalClose(context, unregisterAPS, bToPushCall);
            } else {
            	// Both the positive and negative runnables call stopService, and internalClose
            	// already calls it in its finally block, so stopService can run twice in one
            	// close.
            	LongBlockingTask task = new LongBlockingTask(context,
                        new RunnableWithResult() {

                            @Override
                            public boolean run() {
                                try {
                                    boolean pushCall = bToPushCall;
                                    if(unregisterAPS)
                                        pushCall = false;
                                    internalClose(context, unregisterAPS,pushCall);

                                } catch (Throwable t) {
                                    t.printStackTrace();
                                } 
                                // Reports success even when internalClose threw, because the
                                // Throwable is caught above.
                                return true;
                            }

                        });
                task.setPositiveRunnable(new Runnable() {

                    @Override
                    public void run() {
                        stopService(context);
                        Ln.d("fc_tmp", "EXIT");
                    }

                });
                task.setNegativeRunnable(new Runnable() {

                    @Override
                    public void run() {
                        stopService(context);
                    }

                });

                task.run();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            __exitProvider.setData(true);
        }
    }

    /**
     * Order matters here: unregister push first, then register with the server, then clean up,
     * stop the mediator service and close the databases; the finally block then runs stopService
     * whatever fails.
     */
    private void internalClose(Context context,boolean unregisterAPS, boolean toPushCall) {
        try {
            Ln.d("fc_tmp", "C2CallSDK.internalClose()");
            // Writes the same -1 marker that globalInit stores at startup.
            GlobalPrefs.instance().putInt("sc_connected_network", -1);

            String regId = C2CallGCMRegistrar.getRegistrationId(context);
            // Unregistration runs only when requested and a registration id exists; the mediator
            // is told through unregisterAps only when the server-side unregister succeeds.
            if(unregisterAPS && regId != null) {
            	boolean success = GCMServerUtilities.unregister(context,regId);
            	if(success){
            	    C2CallServiceMediator.instance().unregisterAps(regId);
            	}
            	
            	Ln.d("fc_tmp", "C2CallSDK.internalClose() - GCM unregister - success: %b", success);
            }
            
            // Register type 1 is used when the push registration is dropped and 6 otherwise; the
            // value is passed straight to the mediator.
            int registerType = unregisterAPS ? 1 : 6;

            boolean success = C2CallServiceMediator.instance().register(registerType, false);
            Ln.d("fc_tmp", "C2CallSDK.internalClose() - Register 1 - success: %b", success);

        	cleanBeforeExit(context);
        	C2CallServiceMediator.instance().stopService();
            closeDatabases();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Running this in finally makes sure the fallback timer is cancelled and the
            // activities are closed even if an earlier step throws.
            stopService(context);
        }

    }
    
    /**
     * context() throws IllegalStateException before a valid init, and that exception is swallowed
     * here together with any failure from closing the database.
     */
    private static void closeDatabases(){
        try{
            Ln.d("fc_tmp", "closeDatabases() - MissedCallTable");
            DatabaseHelper.instance(context()).close();

            Ln.d("fc_tmp", "closeDatabases() - done.1");
            
        }catch(Exception exc){
            // ignored while closing
        }
        
    }
    /**
     * The mediator and service are stopped inside a nested try, so a failure there still lets the
     * exit flag, the manual-close flag and the handler stops run.
     */
    private void stopService(Context context) {
        try {
            
            if (C2CallServiceMediator.instance() != null) {
                try {
                    C2CallServiceMediator.instance().stopRunningThreads();
                    if (C2CallService.instance() != null){
                        C2CallService.instance().stop();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            __exitProvider.setData(true);
            setManuallyClosed(true);

            ConnectivityHandler.instance().stop();
            OnlineStatusDispatcher.instance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelling and closing happen outside the try, so they run even when one of the stops
        // above throws.
        if (__fallbackExitTimer!=null)
            __fallbackExitTimer.cancel();

        // Uses the application context stored by init, not the context passed to stopService.
        SCBaseActivity.closeAllActivities(_appContext);

    }

    /**
     * Only starts SCOverlayService with an explicit intent; no receiver is registered in this
     * method.
     */
    private static void registerBroadcastReceivers(Context context){
        Ln.d("fc_tmp", "registerBroadcastReceivers()...");
        Intent intent = new Intent(context, SCOverlayService.class);
        context.startService(intent);
                
    }
    private void testTrialpay(){
    	String sId = Settings.Secure.getString(_appContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
    	String link = "http://geo.tp-cdn.com/api/offerfeed/v1/?vic=YOUR_TRIALPAY_VIC&sid=%s";
    	
    	String req = String.format(link, sId);
    	String res = WebExtra.getRemoteContent(req);
    	
    	Ln.d("fc_tmp", "testTrialpay() - request: %s", req);
    	Ln.d("fc_tmp", "testTrialpay() - feed: %s", res);
    }
    /**
     * Logs device details, then sets up the subsystems in a fixed order: the core count before
     * video, GlobalPrefs before anything that reads or writes preferences, and the service
     * mediator before the call pane and incoming-call setup.
     */
    private void globalInit(){        
    	String sAndroidId = Settings.Secure.getString(_appContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
    	
    	String sImei = DeviceExtra.getIMEI(_appContext);
    	int apiLevel = DeviceExtra.getApiLevel();
    	
    	boolean armv7 = NativeCpuFeatures.instance().safeIsARMv7();
    	boolean neon = NativeCpuFeatures.instance().safeIsNEON();
    	
    	Ln.d("fc_tmp", "--- Android id: %s", sAndroidId);
    	Ln.d("fc_tmp", "--- IMEI: %s", sImei);
    	Ln.d("fc_tmp", "--- API Level: %s", apiLevel);
    	Ln.d("fc_tmp", "--- ARMv7: %s", armv7);
    	Ln.d("fc_tmp", "--- Neon: %s", neon);
    	Ln.d("fc_tmp", "--- Debuggable: %b", AppExtra.isDebuggable(_appContext));
    	Ln.d("fc_tmp", "--- ScreenLayout: %d", DeviceExtra.getScreenLayout(_appContext));
    	Ln.d("fc_tmp", "--- RegistrationToken: %s", GlobalSecurityToken.getRegisterToken("test@test.com"));
    	
        // initCpuCores stores the count in PerformanceExtra, and initVideo later queries it
        // through isDualCore.
        initCpuCores();
        c2dmAsyncTaskWorkaround();
        
        // GlobalPrefs must be ready before handleFirstStart and the network marker write that
        // follow, since both use GlobalPrefs.instance().
        GlobalPrefs.init(_appContext);
        GlobalPrefs.instance().putInt("sc_connected_network", -1);
        handleFirstStart();

        // Set once during init, before any call work starts.
        RTPSocket.setUseDatagramChannel(true);

        WakeLockExtra.instance().init(_appContext);
        // Registers this instance as a connection listener, which wires up onConnected and
        // onDisconnected below.
        initFriendCallerServiceMediator();

        GlobalPrefs.init(_appContext);
        CallPane.instance().init(_appContext);
        IncomingCallMediator.init();

        RtpJNI.isLoaded();

        GlobalPrefs.init(_appContext);
        
        initVideo();
        initUsableCodecs();
        initCam();

        initDefaultPreferences();
        registerBroadcastReceivers(_appContext);
        
        SCDownloadOberver.instance().subscribe();
        SCCustomEventHandler.instance().subscribe();
    }

    private void initFriendCallerServiceMediator() {
        // The mediator instance is obtained with the true flag before its context and listener are
        // set on it.
        C2CallServiceMediator.instance(true);

        C2CallServiceMediator.instance().setContext(_appContext);
        C2CallServiceMediator.instance().addConnectionListener(this);

    }

    /**
     * The native count is used when available; any Throwable, including a native link failure,
     * falls back to Runtime.availableProcessors().
     */
    private void initCpuCores() {
        boolean isNative = false;
        int cores = 0;
        try {
            cores = NativeCpuFeatures.instance().safeGetCpuCount();
            isNative = true;
        } catch (Throwable t) {
            t.printStackTrace();
            cores = Runtime.getRuntime().availableProcessors();
        }

        PerformanceExtra.setCores(cores);
        Ln.d("fc_tmp", "--- Cores: %d; native: %b", cores, isNative);
    }

    private void initVideo() {
        // This can only turn video on, never off, so a stored true from an earlier run persists. A
        // device that fails both checks and has no stored sc_enable_video reads the default false,
        // which gives forceOff true.
        boolean dualCoreArmV7 = PerformanceExtra.isDualCore()
                && NativeCpuFeatures.instance().safeIsARMv7();

        if (dualCoreArmV7 || DeviceExtra.isXlargeScreen(_appContext)) {
            GlobalPrefs.instance().putBoolean("sc_enable_video", true);
        }

        boolean forceOff = !GlobalPrefs.instance().getBoolean("sc_enable_video", false);
        VideoManager.forceVideoOff(forceOff);
        Ln.d("fc_tmp", " * * * * Force Video off: %b", forceOff);
        
        // Registers SCVideoCallActivity as the default activity for native video calls.
        NativeRtpVideoHandler.setDefaultVideoCallActiviy(SCVideoCallActivity.class);
    }



    /**
     * Class.forName both loads and initializes AsyncTask on the thread that called init; a failure
     * is only printed, and init continues.
     */
    private void c2dmAsyncTaskWorkaround() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The flag is cleared before handleCPI runs, so if handleCPI throws it is not retried on the
     * next start.
     */
    private void handleFirstStart() {
        try {
            boolean first = GlobalPrefs.instance().getBoolean("sc_is_first_start", true);

            if (first) {
                GlobalPrefs.instance().putBoolean("sc_is_first_start", false);

                Aarki.instance().handleCPI(_appContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initDefaultPreferences() {

    }

    /**
     * The camera singleton is created on its own thread so that init does not wait; only Exception
     * is caught there.
     */
    private void initCam() {
        new Thread() {
            public void run() {
                try {
                    GlobalCam.instance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();

    }

    /**
     * Created once per instance, and the getter returns the same object each time, so changes made
     * by one caller are seen by all.
     */
    private final WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
    public WindowManager.LayoutParams getLayoutParams() {
        return wmlp;
    }
    
    /**
     * If the stored codec preference yields null, the SIP handler's codecs are left unchanged.
     */
    private void initUsableCodecs() {
        CodecType[] codecs = PreferenceExtra.getAudioCodecs();
        if (codecs != null)
            AndroidSipHandler.setCodecs(codecs);
    }

    /**
     * Only logs; the connection event needs no other handling here.
     */
    @Override
    public void onConnected() {
        Ln.d("fc_service","C2CallSDK::onConnected()");
    }

    @Override
    public void onDisconnected() {
        // Stops the service and both guards, then kills this process; an exception from any stop
        // is caught and skips the kill.
        try{
            Ln.d("fc_service","C2CallSDK::onDisconnected()");
            C2CallService.instance().stop();
            WifiConnectionGuard.instance().stop();
            SessionGuard.instance().stop();
            android.os.Process.killProcess(android.os.Process.myPid()); //workarround
        }catch(Exception exc){
            exc.printStackTrace();
        }
    }
}
