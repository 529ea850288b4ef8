package com.belmevia.sdk.pub.services.c2callservice.aidl;

import android.os.RemoteException;

import com.belmevia.sdk.lib.common.aidl.ICallMeLink;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;
import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.pub.billing.util.aidl.IBillingReceipt;

import java.util.List;

/**
 * Remote interface of the C2Call service. The service is bound in the same process, so the Stub
 * hands out the local object; there is no Proxy.
 */
public interface IC2CallService extends android.os.IInterface {
	public abstract static class Stub extends android.os.Binder implements
			com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService {
		private static final java.lang.String DESCRIPTOR = "com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService))) {
				return ((com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService) iin);
			}
			return null;
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
	}

	public int login(String email, String password, boolean useMinimalInitialization) throws RemoteException;
	public int loginWithToken(String token) throws RemoteException;
	public int loginWithSession(String session) throws RemoteException;
	public boolean initSipHandler(boolean useMinimalInitialization) throws RemoteException;
	public int logout() throws RemoteException;
	public void addEventListener(IC2CallEventListener listener) throws RemoteException;
	public boolean isInitialized() throws RemoteException;
	public void refreshCallHistory() throws RemoteException;
	public void refreshContacts() throws RemoteException;
	public void refreshFriends() throws RemoteException;
	public void refreshMSGHistory(boolean useDeletedAPI) throws RemoteException;
	public void refreshOpenInvites() throws RemoteException;
	public void refreshUserCredit() throws RemoteException;
	public void refreshRelationEvents() throws RemoteException;
	public void invite(String userId, String callerid, boolean useVideo, boolean isGroup) throws RemoteException;
	public void hangup() throws RemoteException;
	public boolean removeContact(String userid, boolean refresh) throws RemoteException;
	public boolean removeFriend(String userid, boolean refreshFriends) throws RemoteException;
	public void confirmInvite(IOpenInvite invite) throws RemoteException;
	public void rejectInvite(IOpenInvite invite) throws RemoteException;
	public boolean changePassword(String password) throws RemoteException;
	public String getPassword() throws RemoteException;
	public String getEmail() throws RemoteException;
	public String getPriceOfNumberString(String number, String currency, boolean isVat, String timeUnitString, boolean isSms) throws RemoteException;
	public String getPriceOfNumberXml(String number, String currencyCode, boolean isVat, boolean isSms) throws RemoteException;
	public boolean sendPasswordEmail(String email) throws RemoteException;
	public boolean inviteFriend(IInvitation invitation) throws RemoteException;
	public boolean writeContact(String contactXML) throws RemoteException;
	public boolean sendMessage(String userId, String xcallerid, String message, boolean isVerifySms, String callid, String multiMessageText, boolean fireInsertEvent) throws RemoteException;
	public void doPayment(IMoneyAmount payment, String language) throws RemoteException;
	public boolean updateUserProfile(IProfile profile) throws RemoteException;
	public String deleteCallForward() throws RemoteException;
	public String saveCallForward(String number) throws RemoteException;
	public int registerNewUser(IRegistrationData registrationData) throws RemoteException;
	public boolean sendPushMessage(int type, String receiverId, String message) throws RemoteException;
	public void retrieveProfile() throws RemoteException;
	public boolean reconnect(boolean useMinimalInitialization) throws RemoteException;
	public boolean isReconnecting() throws RemoteException;
	public boolean sendDTMF(int dtmf) throws RemoteException;
	public boolean register(int timeout, boolean isPushCall) throws RemoteException;
	public boolean removeCallHistory(List<String> callIds) throws RemoteException;
	public boolean removeMessageHistory(List<String> callIds) throws RemoteException;
	public boolean removeChatHistory(String userId) throws RemoteException;
	public int fbLogin(String accessToken, boolean useMinimalInitialization) throws RemoteException;
	public void stopRunningThreads() throws RemoteException;
	public boolean setCallmeLinkActive(boolean value) throws RemoteException;
	public ICallMeLink getCallmeLink() throws RemoteException;
	public boolean commitAddresses(String addresses) throws RemoteException;
	public String getSessionId() throws RemoteException;
	public boolean isInitializationFinished() throws RemoteException;
	public boolean updateRelationEvents(String xml) throws RemoteException;
	public boolean redeemVoucher(String code) throws RemoteException;
	public String getSessionCookie() throws RemoteException;
	public boolean renewSession() throws RemoteException;
	public boolean registerAps(int type, int service, String deviceToken) throws RemoteException;
	public boolean unregisterAps(String deviceToken) throws RemoteException;
	public boolean sendReadReport(String receiver, String messageId) throws RemoteException;
	public String createGroup(String groupXml) throws RemoteException;
	public boolean updateGroup(String groupXml) throws RemoteException;
	public boolean deleteGroup(String groupId) throws RemoteException;
	public String getGroup(String groupId) throws RemoteException;
	public String getC2dmId() throws RemoteException;
	public String getRichMessageUrl(String key) throws RemoteException;
	public String createNewCallid() throws RemoteException;
	public long getServerTime() throws RemoteException;
	public String sendOfferWall(String xml, boolean requestFilteredList) throws RemoteException;
	public void initInstantPresenceSubsribeThread() throws RemoteException;
	public void stopInstantPresenceSubscribeThread() throws RemoteException;
	public String getAffiliateInfo() throws RemoteException;
	public boolean addCredit(int valueInCent, String currency, String token, String transactionId, String receipt) throws RemoteException;
	public boolean sendSCEvent(String userid, String event, String message) throws RemoteException;
	public boolean checkExistingUser(String email) throws RemoteException;
	public int numberVerify(String phoneNumber, String pinMessage, boolean forcePinCall) throws RemoteException;
	public String createGroupLink(String groupid) throws RemoteException;
	public String getUserInfo(String userid, String email) throws RemoteException;
	public boolean addCreditGooglePlay(int valueInCent, String currency, String token, String sku, String serviceEmail, String orderid, String receipt, String prvkey) throws RemoteException;
	public String getBrainTreeToken() throws RemoteException;
	public boolean addBrainTreeCredit(int value, String currency, String nonce, String channel) throws RemoteException;
	public int joinGroup(String groupid) throws RemoteException;
	public int recallMessage(String mid, String remoteUser) throws RemoteException;
	public int didOrderNumber(int didnum, String country, String areaCode, String priceModel, String receipt) throws RemoteException;
	public int didOrderReservedNumber(int didnum, String country, String number, String priceModel, IBillingReceipt receipt) throws RemoteException;
	public int didExtendNumber(int didnum, String country, String pricemodel, IBillingReceipt receipt) throws RemoteException;
	public int didCancelNumber(int didnum) throws RemoteException;
	public int didReorderNumber(int didnum) throws RemoteException;
	public String didReserveNumber(String countryCode, String areaCode) throws RemoteException;
	public String didTarifInfo() throws RemoteException;
	public String didInfo(int didnum) throws RemoteException;
}
