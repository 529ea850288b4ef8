/*
 * Exposes C2CallServiceSlave through the IC2CallService AIDL interface: every remote method is
 * forwarded to the slave passed to the constructor, and the slave's result goes straight back to
 * the caller. The binder adds only a little translation of its own. The login entry points pick an
 * SCLoginType and fixed extra arguments, several interface arguments are unwrapped to their local
 * Stub classes before forwarding, and logout reports a constant result. No state is kept besides
 * the slave reference, so any required call order is enforced by the slave, not here.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import android.os.RemoteException;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.aidl.ICallMeLink;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;
import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.pub.billing.util.SCBillingReceipt;
import com.belmevia.sdk.pub.billing.util.aidl.IBillingReceipt;
import com.belmevia.sdk.pub.client.SCLoginType;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService;

import java.util.List;

/**
 * The class C2CallServiceBinder is the Binder/AIDL wrapper for the slave.<br>
 * It should be used via the remote interface {@link IC2CallService}
 * 
 * @see IC2CallService
 * @see C2CallServiceSlave
 * 
 */
public class C2CallServiceBinder extends IC2CallService.Stub {

	/**
	 * This is the only state, and every call is delegated to it; calls from other processes arrive
	 * on the binder thread pool, so the slave may see concurrent calls.
	 */
	private final C2CallServiceSlave _mediator;

	/**
	 * The mediator is stored as given; a null here would surface only on the first forwarded call,
	 * as a NullPointerException.
	 */
	public C2CallServiceBinder(C2CallServiceSlave mediator) {
		_mediator = mediator;
	}

	/**
	 * Email/password login: the arguments after the login type are the email, the password and the
	 * minimal-initialization flag, and the slave's int result is returned as is.
	 */
	@Override
	public int login(String email, String password, boolean useMinimalInitialization)
			throws RemoteException {
		return _mediator.login(SCLoginType.EmailPassword, email, password,
				useMinimalInitialization);
	}

	/**
	 * Token login reuses the same slave login with C2CallToken, the token in the first credential
	 * slot, null for the password and minimal initialization switched off.
	 */
	@Override
	public int loginWithToken(String token) {
		return _mediator.login(SCLoginType.C2CallToken, token, null, false);
	}

	/**
	 * Differs from token login only in the type and in passing true for minimal initialization, so
	 * a session login always requests the minimal path whatever the caller wants.
	 */
	@Override
	public int loginWithSession(String session) {
		return _mediator.login(SCLoginType.C2CallSession, session, null, true);
	}

	/**
	 * Takes the same minimal-initialization flag as the login methods and returns the slave's
	 * boolean unchanged.
	 */
	@Override
	public boolean initSipHandler(boolean useMinimalInitialization) {
		return _mediator.initSipHandler(useMinimalInitialization);
	}

	/**
	 * The slave's logout gives no result here, so the binder always reports 0, whatever happened
	 * inside the slave.
	 */
	@Override
	public int logout() throws RemoteException {
		_mediator.logout();
		return 0;
	}

	/**
	 * The listener is passed through as the AIDL interface; keeping it and calling back on it is
	 * left to the slave.
	 */
	@Override
	public void addEventListener(IC2CallEventListener listener)
			throws RemoteException {
		_mediator.addEventListener(listener);
	}

	@Override
	public boolean isInitialized() throws RemoteException {
		return _mediator.isInitialized();
	}

	@Override
	public void refreshCallHistory() {
		_mediator.refreshCallHistory();
	}

	@Override
	public void refreshContacts() {
		_mediator.refreshContacts();

	}

	@Override
	public void refreshFriends() {
		_mediator.refreshFriends();

	}

	@Override
	public void refreshMSGHistory(boolean useDeletedAPI) {
		_mediator.refreshMSGHistory(useDeletedAPI);
	}

	@Override
	public void refreshOpenInvites() {
		_mediator.refreshOpenInvites();

	}

	@Override
	public void refreshUserCredit() {
		_mediator.refreshUserCredit();

	}

	@Override
	public void refreshRelationEvents() {
		_mediator.refreshRelationEvents();
	}

	@Override
	public void invite(String userId, String callerid, boolean useVideo,
			boolean isGroup) {
		_mediator.invite(userId, callerid, useVideo, isGroup);
	}

	@Override
	public void hangup() {
		_mediator.hangup();
	}

	@Override
	public boolean removeContact(String userid, boolean refresh) {
		return _mediator.removeContact(userid, refresh);
	}

	@Override
	public boolean removeFriend(String userid, boolean refreshFriends) {
		return _mediator.removeFriend(userid, refreshFriends);
	}

	@Override
	public void confirmInvite(IOpenInvite invite) {
		_mediator.confirmInvite(invite);
	}

	@Override
	public void rejectInvite(IOpenInvite invite) {
		_mediator.rejectInvite(invite);
	}

	@Override
	public boolean changePassword(String password) {
		return _mediator.changePassword(password);
	}

	@Override
	public String getPassword() {
		return _mediator.getPassword();
	}

	@Override
	public String getEmail() {
		return _mediator.getEmail();
	}

	@Override
	public String getPriceOfNumberString(String number,
			String currency, boolean isVat,
			String timeUnitString, boolean isSms) {
		return _mediator.getPriceOfNumberString(number, currency,
				isVat, timeUnitString, isSms);
	}

	@Override
	public String getPriceOfNumberXml(String number, String currencyCode,
			boolean isVat, boolean isSms) {
		return _mediator.getPriceOfNumberXml(number, currencyCode,
				isVat, isSms);
	}

	@Override
	public boolean sendPasswordEmail(String email) {
		return _mediator.sendPasswordEmail(email);
	}

	/**
	 * asBinder() is cast to IInvitation.Stub, which holds only when the object is a local Stub,
	 * that is, when the caller is in the same process; a proxy from another process would fail the
	 * cast. There is no null check, so invitation must be non-null.
	 */
	@Override
	public boolean inviteFriend(IInvitation invitation) {
		return _mediator.inviteFriend((IInvitation.Stub) invitation.asBinder());
	}

	@Override
	public boolean writeContact(String contactXML) {
		return _mediator.writeContact(contactXML);
	}

	@Override
	public boolean sendMessage(String userId, String xcallerid, String message,
			boolean isVerifySms, String callid, String multiMessageText,
			boolean fireInsertEvent) {
		// Debug trace under the fc_tmp tag; all seven arguments are then forwarded unchanged and
		// in the same order.
		Ln.d("fc_tmp", "Binder::sendMessage()");
		return _mediator.sendMessage(userId, xcallerid, message, isVerifySms,
				callid, multiMessageText, fireInsertEvent);
	}

	@Override
	public void doPayment(IMoneyAmount payment, String language) {
		// Same unwrapping as inviteFriend: payment must be a non-null, in-process
		// IMoneyAmount.Stub, and language is passed alongside untouched.
		_mediator.doPayment((IMoneyAmount.Stub) payment.asBinder(), language);
	}

	@Override
	public boolean updateUserProfile(IProfile profile) {
		// Same rule for the profile: non-null and a local IProfile.Stub, otherwise the cast or the
		// dereference throws before the slave is reached.
		return _mediator.updateUserProfile((IProfile.Stub) profile.asBinder());
	}

	@Override
	public String deleteCallForward() {
		return _mediator.deleteCallForward();
	}

	@Override
	public String saveCallForward(String number) {
		return _mediator.saveCallForward(number);
	}

	@Override
	public int registerNewUser(IRegistrationData registrationData) {
		// The registration data is unwrapped the same way, and the slave's int result is returned
		// directly.
		return _mediator.registerNewUser((IRegistrationData.Stub) registrationData.asBinder());
	}

	@Override
	public boolean sendPushMessage(int type, String receiverId, String message) {
		// The slave's overload takes a fourth argument that this interface does not expose, and it
		// is always passed as null here.
		return _mediator.sendPushMessage(type, receiverId, message, null);
	}

	@Override
	public void retrieveProfile() {
		_mediator.retrieveProfile();
		
	}

	@Override
	public boolean reconnect(boolean useMinimalInitialization) {
		return _mediator.reconnect(useMinimalInitialization);
	}

	@Override
	public boolean isReconnecting() {
		return _mediator.isReconnecting();
	}

	@Override
	public boolean sendDTMF(int dtmf) {
		return _mediator.sendDTMF(dtmf);
	}

	@Override
	public boolean register(int timeout, boolean isPushCall) {
		return _mediator.register(timeout, isPushCall);
	}

	@Override
	public boolean removeCallHistory(List<String> callIds) {
		return _mediator.removeCallHistory(callIds);
	}

	@Override
	public boolean removeMessageHistory(List<String> callIds) {
		return _mediator.removeMessageHistory(callIds);

	}

	@Override
	public boolean removeChatHistory(String userId) {
		return _mediator.removeChatHistory(userId);
	}

	/**
	 * The access token goes to a two-argument login overload of the slave rather than the
	 * SCLoginType-based one used by the other login methods.
	 */
	@Override
	public int fbLogin(String accessToken, boolean useMinimalInitialization) {
		return _mediator.login(accessToken, useMinimalInitialization);
	}

	@Override
	public void stopRunningThreads() {
		// Forwarded with no bookkeeping; the binder does not track which threads the slave has
		// running.
		_mediator.stopRunningThreads();
	}

	@Override
	public boolean setCallmeLinkActive(boolean value) {
		return _mediator.setCallmeLinkActive(value);
	}

	@Override
	public ICallMeLink getCallmeLink() throws RemoteException {
		return _mediator.getCallmeLink();
	}

	@Override
	public boolean commitAddresses(String addresses) {
		return _mediator.commitAddresses(addresses);
	}

	@Override
	public String getSessionId() {
		return _mediator.getSessionId();
	}

	@Override
	public boolean isInitializationFinished() {
		return _mediator.isInitializationFinished();
	}

	@Override
	public boolean updateRelationEvents(String xml) {
		return _mediator.updateRelationEvents(xml);
	}

	@Override
	public boolean redeemVoucher(String code) {
		return _mediator.redeemVoucher(code);
	}

	@Override
	public String getSessionCookie() {
		return _mediator.getSessionCookie();
	}

	@Override
	public boolean renewSession() {
		return _mediator.renewSession();
	}

	@Override
	public boolean registerAps(int type, int service, String deviceToken) {
		return _mediator.registerAps(type, service, deviceToken);
	}

	@Override
	public boolean unregisterAps(String deviceToken) {
		return _mediator.unregisterAps(deviceToken);
	}

	@Override
	public boolean sendReadReport(String receiver, String messageId) {
		return _mediator.sendReadReport(receiver, messageId);
	}

	@Override
	public String createGroup(String groupXml) {
		return _mediator.createGroup(groupXml);
	}

	@Override
	public boolean updateGroup(String groupXml) {
		return _mediator.updateGroup(groupXml);
	}

	@Override
	public boolean deleteGroup(String groupId) {
		return _mediator.deleteGroup(groupId);
	}

	@Override
	public String getGroup(String groupId) {
		return _mediator.getGroup(groupId);
	}

	@Override
	public String getC2dmId() {
		return _mediator.getC2dmId();
	}

	@Override
	public String getRichMessageUrl(String key) {
		return _mediator.getRichMessageUrl(key);
	}

	@Override
	public String createNewCallid() {
		return _mediator.createNewCallid();
	}

	/**
	 * Returns the slave's long value unchanged; the binder applies no unit or offset conversion.
	 */
	@Override
	public long getServerTime() {
		return _mediator.getServerTime();
	}

	@Override
	public String sendOfferWall(String xml, boolean requestFilteredList) {
		return _mediator.sendOfferWall(xml, requestFilteredList);
	}

	@Override
	public void initInstantPresenceSubsribeThread() {
		// Starting and stopping the presence subscribe thread are separate calls, and the binder
		// does not remember whether one is running, so pairing them is up to the caller and the
		// slave.
		_mediator.initInstantPresenceSubsribeThread();
	}

	@Override
	public void stopInstantPresenceSubscribeThread() {
		_mediator.stopInstantPresenceSubscribeThread();
	}

	@Override
	public String getAffiliateInfo() {
		return _mediator.getAffiliateInfo();
	}

	@Override
	public boolean addCredit(int valueInCent, String currency, String token, String transactionId, String receipt) {
		// The amount, currency, token, transaction id and receipt go through without conversion or
		// validation, in the order the slave expects.
		return _mediator.addCredit(valueInCent, currency, token, transactionId, receipt);
	}

	@Override
	public boolean sendSCEvent(String userid, String event, String message) {
		return _mediator.sendSCEvent(userid, event, message);
	}

	@Override
	public boolean checkExistingUser(String email) {
		return _mediator.checkExistingUser(email);
	}

	@Override
	public int numberVerify(String phoneNumber, String pinMessage, boolean forcePinCall) {
		return _mediator.numberVerify(phoneNumber, pinMessage, forcePinCall);
	}

	@Override
	public String createGroupLink(String groupid) {
		return _mediator.createGroupLink(groupid);
	}

	@Override
	public String getUserInfo(String userid, String email) {
		return _mediator.getUserInfo(userid, email);
	}

	@Override
	public boolean addCreditGooglePlay(int valueInCent, String currency, String token,
			String sku, String serviceEmail, String orderid,
			String receipt, String prvkey) {
		// All eight purchase fields, including receipt and prvkey, are forwarded unchanged and in
		// the same order.
		return _mediator.addCreditGooglePlay(valueInCent, currency, token, sku, serviceEmail, orderid, receipt, prvkey);
	}

	@Override
	public String getBrainTreeToken() {
		return _mediator.getBrainTreeToken();
	}

	@Override
	public boolean addBrainTreeCredit(int value, String currency, String nonce, String channel) {
		return _mediator.addBrainTreeCredit(value, currency, nonce, channel);
	}

	@Override
	public int joinGroup(String groupid) {
		return _mediator.joinGroup(groupid);
	}

	@Override
	public int recallMessage(String mid, String remoteUser) {
		return _mediator.recallMessage(mid, remoteUser);
	}

	/**
	 * Here the receipt is a plain String, not an IBillingReceipt, so no unwrapping is needed
	 * before forwarding.
	 */
	@Override
	public int didOrderNumber(int didnum, String country,
			String areaCode, String priceModel, String receipt) {
		return _mediator.didOrderNumber(didnum, country, areaCode, priceModel, receipt);
	}

	@Override
	public int didOrderReservedNumber(int didnum, String country,
			String number, String priceModel, IBillingReceipt receipt) {
		// Unlike the Stub casts above, a null receipt is allowed and passed on as null. A non-null
		// one must be a local SCBillingReceipt binder, because asBinder() is cast directly to that
		// class.
		SCBillingReceipt br = receipt !=null ? (SCBillingReceipt) receipt.asBinder() : null;
		return _mediator.didOrderReservedNumber(didnum, country, number, priceModel, br);
	}

	@Override
	public int didExtendNumber(int didnum, String country, String pricemodel, IBillingReceipt receipt) {
		// Same receipt handling as didOrderReservedNumber: null stays null, and otherwise the
		// local SCBillingReceipt is passed on.
		SCBillingReceipt br = receipt !=null ? (SCBillingReceipt) receipt.asBinder() : null;
		return _mediator.didExtendNumber(didnum, country, pricemodel, br);
	}

	@Override
	public int didCancelNumber(int didnum) {
		// Like the remaining did methods, this takes only plain values, so the number id is
		// forwarded and the slave's int result returned directly.
		return _mediator.didCancelNumber(didnum);
	}

	@Override
	public int didReorderNumber(int didnum) {
		return _mediator.didReorderNumber(didnum);
	}

	@Override
	public String didReserveNumber(String countryCode, String areaCode) {
		// Returns whatever String the slave produces for the country and area code; the binder
		// does not parse it.
		return _mediator.didReserveNumber(countryCode, areaCode);
	}

	@Override
	public String didTarifInfo() {
		return _mediator.didTarifInfo();
	}

	@Override
	public String didInfo(int didnum) {
		// Returns the slave's String for the given number id unchanged.
		return _mediator.didInfo(didnum);
	}

}
