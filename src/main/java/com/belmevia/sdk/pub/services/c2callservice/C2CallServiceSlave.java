/*
 * Wraps a C2CallService master and routes login, reconnection and most account, messaging, group,
 * billing and phone number operations to the SIP mediator taken from the master's SIP listener, or
 * in a few cases straight to the static SIP handler. Both login methods run synchronized on this
 * object and set _loggingIn for their duration. They log in through the mediator, then initialise
 * the SIP handler and mark the master initialized. reconnect tears down the running handler and
 * starts a background ReconnectionThread that repeats the login with whichever credentials are
 * available. _loggingIn and _isReconnecting keep reconnect from overlapping either. Nearly all
 * other public methods are one-line delegations with no null checks, so they need the master's SIP
 * listener and mediator to exist.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.common.aidl.ICallMeLink;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;
import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.billing.util.SCBillingReceipt;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.client.SCLoginType;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;

import java.util.List;

/**
 * Slave of the C2CallService (the master). Handles login and reconnection
 * and forwards the calls of the master to the SIP mediator.
 */
public class C2CallServiceSlave {

	/**
	 * The master holds the credentials, the initialized flag, the event dispatcher and the SIP
	 * listener whose mediator does the actual work. Every delegating method dereferences it
	 * without a null check.
	 */
	private final C2CallService 		_master;
	/**
	 * Compared against the clock in startReconnectionThread. A value more than 30,000 ms in the
	 * past lets a reconnect go ahead even if the mediator's initialization is unfinished. The
	 * reconnection thread resets it to 0 after a successful login.
	 */
	private long 						_lastLoginTime = 0;
	
	/**
	 * Most recent reconnection thread, kept so that a still-alive one can be interrupted before a
	 * new one replaces it.
	 */
	private Thread 						_reconnectionThread;
	
	private boolean 					_stopReconencting = false;
	
	/**
	 * True while a ReconnectionThread's run method executes. reconnect refuses to start another
	 * while it is set, and isReconnecting exposes it.
	 */
	private boolean						_isReconnecting = false;
	
	/**
	 * True for the whole body of either login method and cleared in their finally blocks. While it
	 * is set, reconnect returns false instead of tearing down a handler that a login is setting
	 * up.
	 */
	private boolean 					_loggingIn = false;
	
	/**
	 * Becomes true after the first successful login and stays true, so handleFirstLoginSuccess
	 * runs at most once per slave instance.
	 */
	private boolean 					_wasSuccessfullyLoggedIn = false;
	
	public C2CallServiceSlave(C2CallService master){
		this._master = master;
	}

	/**
	 * Returns false when the master or its SIP listener is null, otherwise the mediator's result,
	 * and true if that call throws. It is synchronized, so calling it from inside login re-enters
	 * the monitor the caller already holds.
	 */
	public synchronized boolean initSipHandler(boolean useMinimalInitialization){
		Ln.d("fc_tmp", "C2CallServiceSlave.initSipHandler() - minimal: %b", useMinimalInitialization);
		
		boolean result  = false;
		try{
			if(_master == null){
				Ln.w("fc_tmp", "* * * Warning: C2CallServiceSlave.initSipHandler() - master is null");
			}
			else if(_master.getSipListener() == null){
				Ln.w("fc_tmp", "* * * Warning: C2CallServiceSlave.initSipHandler() - SipListener is null");
			}
			else{
				// The SIP listener serves both as the source of the mediator and as the listener
				// argument handed to it.
				result = _master.getSipListener().getMediator().initSipHandler(useMinimalInitialization, _master.getSipListener());
			}	
		}
		catch(Exception e){
			e.printStackTrace();
			result = true;
		}
		return result;
	}
	
	/**
	 * Result codes are 0 on success and 2 when email is null or empty or loginType is null. Any
	 * exception thrown during the attempt gives 1, and otherwise the nonzero code the mediator
	 * returned is passed on. Synchronized, so a reconnection thread's login waits for one already
	 * running.
	 */
	public synchronized int login(SCLoginType loginType, String email, String password,
            boolean useMinimalInitialization) {
		Ln.d("fc_tmp", "C2CallServiceSlave.login() - loginType: %s, email: %s", loginType, email);
		_loggingIn = true;
		// Preset to 2 so that the early return for missing input yields that code; a real attempt
		// overwrites it.
		int errorCode = 2;
		try{
			
			if (StringExtra.isNullOrEmpty(email) || loginType == null) {
				handleLoginFailure();
				return errorCode;
			}
	
			// Credentials are stored on the master before the attempt, so they stay stored even
			// when the login fails. The reconnection thread later reads them back from the master.
			_master.setEmail(email);
			_master.setPassword(password);

			try {
				handleLoginStart();
				
				// If a handler already exists, its reference count is decremented before the new
				// login goes through the mediator.
				if (SipMediator.getSipHandler() != null) {
					SipMediator.getSipHandler().decrementReferenceCount();
				}
				
				Ln.d("fc_tmp", "Trying to login...");
				android.util.Log.d("fc_tmp", "Trying to login...");
				// Each login type gives the email argument a different role: paired with the
				// password for EmailPassword, as the session value for C2CallSession and as the
				// token for C2CallToken. Any other type throws, and the catch below turns that
				// into result 1.
				switch(loginType) {
					case EmailPassword:
						errorCode = _master.getSipListener().getMediator().login(email, password, "Android");
						break;
					case C2CallSession:
						errorCode = _master.getSipListener().getMediator().loginWithSession(email, "Android");
						break;
					case C2CallToken:
						errorCode = _master.getSipListener().getMediator().loginWithToken(email, "Android");
						break;
					default:
						throw new IllegalArgumentException("Login type not supported: " + loginType);
				}
				
				Ln.d("fc_tmp", "Login error code: %d", errorCode);
				boolean success = errorCode == 0;
			
				// A nonzero mediator code is returned unchanged and the master is flagged
				// uninitialized; for example, a code of 5 returns 5.
				if (!success) {
					handleLoginFailure();
					_master.setInitialized(false);
					
					return errorCode;
				}
				
				// Runs only after a successful login, and its boolean result is not checked here.
				initSipHandler(useMinimalInitialization);
				
				if(_wasSuccessfullyLoggedIn == false){
					_wasSuccessfullyLoggedIn = true;
					handleFirstLoginSuccess();
				}
				handleLoginSuccess();
			}
			catch (Exception e) {
				e.printStackTrace();
				handleLoginFailure();
				return 1;
			}
			// Reached only when no exception occurred and errorCode was 0.
			_master.setInitialized(true);
			return 0;
		}
		finally{
			_loggingIn = false;
		}
	}

	/**
	 * Same flow as the typed login but with a single access token; the reconnection thread calls
	 * it with the FacebookManager access token. Returns 2 for a null or empty token, 1 on an
	 * exception, the mediator's nonzero code on failure and 0 on success. Unlike the other
	 * overload, it stores no email or password on the master.
	 */
	public synchronized int login(String accessToken,
	        boolean useMinimalInitialization) {
		_loggingIn = true;
		try{
			if(StringExtra.isNullOrEmpty(accessToken)){
				handleLoginFailure();
				return 2;
			}
			try {
				handleLoginStart();
			
				Ln.d("fc_tmp", "Trying to login (fb)...");
				if (SipMediator.getSipHandler() != null) {
					SipMediator.getSipHandler().decrementReferenceCount();
				}
				
				int errorCode = _master.getSipListener().getMediator().login(accessToken);
			
				Ln.d("fc_tmp", "Login error code (fb): " + errorCode);
				boolean success = errorCode == 0;
			
				if (!success) {
					// Here the master is flagged uninitialized before the failure hook, the
					// reverse of the typed login. Both hooks are empty, so the order has no effect
					// at present.
					_master.setInitialized(false);
					handleLoginFailure();
					return errorCode;
				}
			
				initSipHandler(useMinimalInitialization);
				if(_wasSuccessfullyLoggedIn == false){
					_wasSuccessfullyLoggedIn = true;
					handleFirstLoginSuccess();
				}
				handleLoginSuccess();
			}
			catch (Exception e) {
				e.printStackTrace();
				handleLoginFailure();
				return 1;
			}
			_master.setInitialized(true);
			return 0;
		}
		finally{
			_loggingIn = false;
		}
	}

	/**
	 * Empty hooks called at fixed points of both login methods. Start runs before the mediator
	 * call and failure on every unsuccessful return. First-success runs once, then success runs on
	 * each successful login.
	 */
	private void handleLoginStart(){
	}

	private void handleLoginSuccess(){
	}
	
	private void handleLoginFailure(){
	}

	private void handleFirstLoginSuccess(){
	}

	public void logout() {
		_master.getSipListener().getMediator().logout();
	}

	public void addEventListener(IC2CallEventListener listener) {
		_master.getEventDispatcher().addEventListener(listener);
	}

	/**
	 * Returns whatever the event dispatcher reports for the removal.
	 */
	public boolean RemoveEventListener(IC2CallEventListener listener) {
		return _master.getEventDispatcher().removeEventListener(listener);
	}

	public boolean isInitialized(){
		return _master.isInitialized();
	}

	public void refreshCallHistory() {
		_master.getSipListener().getMediator().refreshCallHistory();
	}

	public void refreshContacts() {
		_master.getSipListener().getMediator().refreshContacts();
	}

	public void refreshFriends() {
		_master.getSipListener().getMediator().refreshFriends();
	}

	public void refreshMSGHistory(boolean useDeletedAPI) {
		_master.getSipListener().getMediator().refreshMSGHistory(useDeletedAPI);
	}

	public void refreshOpenInvites() {
		_master.getSipListener().getMediator().refreshOpenInvites();
	}

	public void refreshUserCredit() {
		_master.getSipListener().getMediator().refreshUserCredit();
	}

	public void refreshRelationEvents() {
		_master.getSipListener().getMediator().refreshRelationEvents();
	}

	public boolean updateRelationEvents(String xml) {
		return _master.getSipListener().getMediator().updateRelationEvents(xml);
	}

	public void invite(String userId, String callerid, boolean useVideo,
			boolean isGroup) {
		_master.getSipListener().getMediator().invite(userId, callerid, useVideo, isGroup);
	}

	public void hangup() {
		_master.getSipListener().getMediator().hangUp();
	}

	public boolean removeContact(String userid, boolean refresh) {
		return _master.getSipListener().getMediator().removeContact(userid, refresh);
	}

	public boolean removeFriend(String userid, boolean refreshFriends) {
		return _master.getSipListener().getMediator().removeFriend(userid, refreshFriends);
	}

	/**
	 * The cast on asBinder() needs the invite to be a local Stub instance in this process; a
	 * binder proxy from another process would throw ClassCastException. The same holds for the
	 * other AIDL parameters cast this way below.
	 */
	public void confirmInvite(IOpenInvite invite) {
		_master.getSipListener().getMediator().confirmInvite((IOpenInvite.Stub)invite.asBinder());
	}

	public void rejectInvite(IOpenInvite invite) {
		_master.getSipListener().getMediator().rejectInvite((IOpenInvite.Stub)invite.asBinder());
	}

	/**
	 * The new password is stored on the master only when the mediator reports success, so a failed
	 * change leaves the stored password as it was.
	 */
	public boolean changePassword(String password) {
		boolean success = _master.getSipListener().getMediator().changePassword(password);
		if(success)
			_master.setPassword(password);
		return success;
	}

	public String getPassword() {
		return _master.getPassword();
	}

	public String getEmail() {
		return _master.getEmail();
	}

	public String getPriceOfNumberString(String number, String currency,
			boolean isVat, String timeUnitString, boolean isSms) {
		return _master.getSipListener().getMediator().getPriceOfNumberString(number, currency, isVat, timeUnitString, isSms);
	}

	public String getPriceOfNumberXml(String number, String currencyCode,
			boolean isVat, boolean isSms) {
		return _master.getSipListener().getMediator().getPriceOfNumberXml(number, currencyCode, isVat, isSms);
	}

	public boolean sendPasswordEmail(String email) {
		return _master.getSipListener().getMediator().sendPasswordEmail(email);
	}

	public boolean inviteFriend(IInvitation invitation) {
		return _master.getSipListener().getMediator().inviteFriend((IInvitation.Stub)invitation.asBinder());
	}

	public boolean writeContact(String contactXML) {
		return _master.getSipListener().getMediator().writeContact(contactXML);
	}

	public boolean sendMessage(String userId, String xcallerid, String message,
			boolean isVerifySms, String callid, String multiMessageText, boolean fireInsertEvent) {
		return _master.getSipListener().getMediator().sendMessage(userId, xcallerid, message, isVerifySms, callid, multiMessageText, fireInsertEvent);
	}

	public void doPayment(IMoneyAmount payment, String language) {
		_master.getSipListener().getMediator().doPayment((IMoneyAmount.Stub)payment.asBinder(), language);
	}

	public boolean updateUserProfile(IProfile profile) {
		return _master.getSipListener().getMediator().updateUserProfile((IProfile.Stub)profile.asBinder());
	}

	public String saveCallForward(String number) {
		return _master.getSipListener().getMediator().saveCallForward(number);
	}

	public String deleteCallForward() {
		return _master.getSipListener().getMediator().deleteCallForward();
	}

	public boolean setCallmeLinkActive(boolean value) {
		return _master.getSipListener().getMediator().setCallmeLinkActive(value);
	}

	public int registerNewUser(IRegistrationData registrationData) {
		return _master.getSipListener().getMediator().registerNewUser((IRegistrationData.Stub)registrationData.asBinder());
	}

	public void retrieveProfile() {
		_master.getSipListener().getMediator().retrieveProfile();
	}

	/**
	 * Returns false when the handler call throws for any reason, including a null handler.
	 * Otherwise it returns true, because the send itself reports nothing back.
	 */
	public boolean sendDTMF(int dtmf) {
		boolean sent = true;
		Ln.d("fc_tmp", "C2CallServiceSlave.sendDTMF() - tone: %d", dtmf);
		try{
			SipMediator.getSipHandler().sendDTMF(dtmf);
		}
		catch(Exception e){
			e.printStackTrace();
			sent = false;
		}
		return sent;
	}

	/**
	 * Sends through the static SIP handler using the mediator's session id and treats a non-empty
	 * returned call id as proof of sending. Only then is the message inserted locally as an
	 * outgoing MessageOut board event for the receiver. That entry is keyed by the call id, with
	 * the remaining fields left null.
	 */
	public boolean sendPushMessage(int type, String receiverId, String message, String actionType) {
		final String sid = _master.getSipListener().getMediator().getSessionId();
		final String callid = SipMediator.getSipHandler().sendMessage(type, sid, receiverId, message, false);
		
    	boolean sent = !StringExtra.isNullOrEmpty(callid);
    	
    	if(sent){
    		//Record the sent message as an outgoing message for the receiver
            _master.getSipListener().getMediator().insertMessageForUser(callid, null, null, null, receiverId, message, SCBoardEventType.MessageOut, actionType);
    	}
    	
    	return sent;
	}

	public ICallMeLink.Stub getCallmeLink() {
		return _master.getSipListener().getMediator().getCallmeLink();
	}

	/**
	 * Returns false without registering when no SIP handler exists.
	 */
	public boolean register(int timeout, boolean isPushCall) {
		return SipMediator.getSipHandler() == null ? false : SipMediator.getSipHandler().register(timeout, isPushCall);
	}

	public boolean removeCallHistory(List<String> callIds) {
		return _master.getSipListener().getMediator().removeCallHistory(callIds);
	}

	public boolean removeMessageHistory(List<String> callIds) {
		return _master.getSipListener().getMediator().removeMessageHistory(callIds);
	}

	public boolean removeChatHistory(String userId) {
		return _master.getSipListener().getMediator().removeChatHistory(userId);
	}

	/**
	 * The same mediator session id that sendPushMessage attaches to each push message.
	 */
	public String getSessionId() {
		return _master.getSipListener().getMediator().getSessionId();
	}
	
	public String getSessionCookie(){
		return _master.getSipListener().getMediator().getSessionCookie();
	}
	
	
	public void stopRunningThreads(){
		_stopReconencting = true;
		_master.getSipListener().getMediator().stopRunnigThreads();
	}
	
	public boolean isReconnecting(){
		return _isReconnecting;
	}
	
	/**
	 * Goes through the mediator's connection object rather than the mediator itself, as
	 * getRichMessageUrl does.
	 */
	public boolean redeemVoucher(String code){
		return _master.getSipListener().getMediator().getConnection().redeemVoucher(code);
	}
	
	public boolean isInitializationFinished(){
		return _master.getSipListener().getMediator().isInitializationFinished();
	}
	
	public boolean commitAddresses(String addresses){
		return _master.getSipListener().getMediator().commitAddresses(addresses);
	}
	
	public boolean renewSession(){
		return _master.getSipListener().getMediator().renewSession();
	}
	
	public boolean registerAps(int type, int service, String deviceToken){
		return _master.getSipListener().getMediator().registerAps(type, service, deviceToken);
	}
	
	public boolean unregisterAps(String deviceToken) {
		return _master.getSipListener().getMediator().unregisterAps(deviceToken);
	}
	
	public boolean sendReadReport(String receiver, String messageId){
		return _master.getSipListener().getMediator().sendReadReport(receiver, messageId);
	}
	
	public String createGroup(String groupXml){
		return _master.getSipListener().getMediator().createGroup(groupXml);
	}
	
	public boolean updateGroup(String groupXml){
		return _master.getSipListener().getMediator().updateGroup(groupXml);
	}
	
	public boolean deleteGroup(String groupId){
		return _master.getSipListener().getMediator().deleteGroup(groupId);
	}
	
	public String getGroup(String groupId){
		return _master.getSipListener().getMediator().getGroup(groupId);
	}
	
	public String getC2dmId(){
		return _master.getSipListener().getMediator().getC2dmId();
	}
	
	public String getRichMessageUrl(String key){
		return _master.getSipListener().getMediator().getConnection().getRichMessageUrl(key);
	}
	
	public String createNewCallid(){
		return _master.getSipListener().getMediator().createNewCallid();
	}
	
	public long getServerTime(){
		return _master.getSipListener().getMediator().getServerTime();
	}
	
	public String sendOfferWall(String xml, boolean requestFilteredList){
		return _master.getSipListener().getMediator().sendOfferWall(xml, requestFilteredList);
	}
	
	public void initInstantPresenceSubsribeThread(){
		_master.getSipListener().getMediator().initInstantPresenceSubsribeThread();
	}
	
	public void stopInstantPresenceSubscribeThread(){
		_master.getSipListener().getMediator().stopInstantPresenceSubscribeThread();
	}
	
	public boolean checkExistingUser(String email) {
		return _master.getSipListener().getMediator().checkExistingUser(email);
	}
	
	public int numberVerify(String phoneNumber, String pinMessage, boolean forcePinCall){
		return _master.getSipListener().getMediator().numberVerify(phoneNumber, pinMessage, forcePinCall);
	}
	
	public String createGroupLink(String groupid){
		return _master.getSipListener().getMediator().createGroupLink(groupid);
	}
	
	public String getUserInfo(String userid, String email){
		return _master.getSipListener().getMediator().getUserInfo(userid, email);
	}
	
	public String getBrainTreeToken(){
		return _master.getSipListener().getMediator().getBrainTreeToken();
	}
	
	public boolean addBrainTreeCredit(int value, String currency, 
							   String nonce, String channel){
		return _master.getSipListener().getMediator().addBrainTreeCredit(value, currency, nonce, channel);
	}
	
	/**
	 * Not synchronized. It returns false while a login or a reconnection is in progress. Otherwise
	 * it stops the mediator's threads, shuts down the current SIP handler and detaches its
	 * listener, ignoring any exception from that teardown, then asks for a new reconnection
	 * thread. It returns true even when startReconnectionThread declines to start one.
	 */
	public boolean reconnect(boolean useMinimalInitialization) {
		boolean started = false;
		if (_loggingIn || _isReconnecting) {
			return started;
		}
		_stopReconencting = false;
		
		Ln.d("fc_tmp", "reconnect()");
		
		try{
			_master.getSipListener().getMediator().stopRunnigThreads();
			if(SipMediator.getSipHandler() != null){
				SipMediator.getSipHandler().shutdown();
				SipMediator.getSipHandler().setSipListener(null);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		startReconnectionThread(useMinimalInitialization);
		started = true;
		
		return started;
	}

	/**
	 * Synchronized with the login methods, so it cannot run while a login holds the monitor. With
	 * _lastLoginTime at 0 the elapsed time exceeds 30,000 ms and it proceeds. Had the last login
	 * been 10,000 ms ago with the mediator's initialization unfinished, it would return without
	 * starting a thread.
	 */
	private synchronized void startReconnectionThread(boolean useMinimalInitialization){
		boolean ignoreLastLogin =  (System.currentTimeMillis() - _lastLoginTime) > 30 * 1000;
		Ln.d("fc_tmp", "startReconnectionThread() - ignore last login: %b", ignoreLastLogin);
		
		if(!ignoreLastLogin && !_master.getSipListener().getMediator().isInitializationFinished()){
			Ln.d("fc_tmp", "Previous login procedure has not finshed yet -> do nothing.");
			return;
		}


		// Only the newest thread is tracked. An alive predecessor is interrupted rather than
		// joined, so the new one starts immediately.
		if(_reconnectionThread != null && _reconnectionThread.isAlive()){
			Ln.d("fc_tmp", "Starting new reconnection thread....");
			_reconnectionThread.interrupt();
		}

		_reconnectionThread = new ReconnectionThread(useMinimalInitialization);
		_reconnectionThread.start();
	}
	
	/**
	 * Makes a single login attempt per start, with no retry loop.
	 */
	private class ReconnectionThread extends Thread {
		
		private final boolean _useMinimalInitialization;
		
		public ReconnectionThread(boolean useMinimalInitialization){
			this._useMinimalInitialization = useMinimalInitialization;
		}
		
		/**
		 * Holds partial and Wi-Fi wake locks for the attempt. The finally block releases them and
		 * clears _isReconnecting even if login throws. A valid FacebookManager session is tried
		 * first, using its access token. Otherwise a stored password leads to the typed login with
		 * the session handler's login type, the master's email and the raw password. With neither,
		 * nothing is tried and the attempt counts as failed.
		 */
		public void run() {
			_isReconnecting = true;
			
			Ln.d("fc_tmp", "ReconnectionThread started... - loginType: %s", C2CallSessionHandler.instance().getLoginType());
			
			try{
				WakeLockExtra.instance().acquirePartial();
				WakeLockExtra.instance().acquireWifi();
				
				Ln.d("fc_tmp", "ReconnectionThread -- Trying to reconnect....");
				
				boolean success = false;
				
				if(FacebookManager.instance().isSessionValid()){
					// login is synchronized on the outer slave, so this call waits for any login
					// already running and then sets _loggingIn itself.
					success = login(FacebookManager.instance().getAccessToken(),
							_useMinimalInitialization) == 0;
				} else if(_master.getPassword() != null) {
					SCLoginType loginType = C2CallSessionHandler.instance().getLoginType();
					// The raw password is what gets passed here, while getPassword is only tested
					// for null above.
					success = login(loginType, _master.getEmail(),
							_master.getRawPassword(), _useMinimalInitialization) == 0;
				}
				
				if(success){
					_lastLoginTime = 0;
					Ln.d("fc_tmp", "Successfully reconnected by reconnection thread");
				}
				else{
					Ln.d("fc_tmp", "Reconnection failed.");
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				_isReconnecting = false;
				WakeLockExtra.instance().releasePartial();
				WakeLockExtra.instance().releaseWifi();
			}
		}
	}

	public String getAffiliateInfo() {
		return _master.getSipListener().getMediator().getAffiliateInfo();
	}

	/**
	 * The credit, group and phone number methods from here on pass their arguments to the mediator
	 * unchanged and return its result as is.
	 */
	public boolean addCredit(int valueInCent, String currency, String token, String transactionId, String receipt) {
		return _master.getSipListener().getMediator().addCredit(valueInCent, currency, token, transactionId, receipt);
	}

	/**
	 * Forwards to the mediator's sendEvent under a different name.
	 */
	public boolean sendSCEvent(String userid, String event, String message) {
		return _master.getSipListener().getMediator().sendEvent(userid, event, message);
	}
	
	public boolean addCreditGooglePlay(int valueInCent, String currency, 
			String token, String sku, String serviceEmail,
			String orderid, String receipt, String prvkey){
		return _master.getSipListener().getMediator().addCreditGooglePlay(valueInCent, currency, 
				token, sku, serviceEmail, orderid, receipt, prvkey);
	}


	public int joinGroup(String groupid) {
		return _master.getSipListener().getMediator().joinGroup(groupid);
	}
	
	public int recallMessage(String mid, String remoteUser) {
		return _master.getSipListener().getMediator().recallMessage(mid, remoteUser);
	}
	
	/**
	 * The receipt here is a String, while the reserved-number and extend variants take an
	 * SCBillingReceipt.
	 */
	public int didOrderNumber(int didnum, String country, String areaCode, String priceModel, String receipt) {
		return _master.getSipListener().getMediator().didOrderNumber(didnum, country, areaCode, priceModel, receipt);
	}
	
	public int didOrderReservedNumber(int didnum, String country, String number, String priceModel, SCBillingReceipt receipt){
		return _master.getSipListener().getMediator().didOrderReservedNumber(didnum, country, number, priceModel, receipt);
	}
	
	public int didExtendNumber(int didnum, String country, String pricemodel, SCBillingReceipt receipt){
		return _master.getSipListener().getMediator().didExtendNumber(didnum, country, pricemodel, receipt);
	}
	
	public int didCancelNumber(int didnum){
		return _master.getSipListener().getMediator().didCancelNumber(didnum);
	}
	
	public int didReorderNumber(int didnum){
		return _master.getSipListener().getMediator().didReorderNumber(didnum);
	}
	
	public String didReserveNumber(String countryCode, String areaCode){
		return _master.getSipListener().getMediator().didReserveNumber(countryCode, areaCode);
	}
	
	public String didTarifInfo(){
		return _master.getSipListener().getMediator().didTarifInfo();
	}
	
	public String didInfo(int didnum){
		return _master.getSipListener().getMediator().didInfo(didnum);
	}
}
