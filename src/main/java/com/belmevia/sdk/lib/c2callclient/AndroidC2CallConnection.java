/*
 * Adds Android-specific server commands to the base C2Call connection: each public method packs
 * its arguments into a list of named Params, posts them under a command name, and turns the reply
 * into a boolean, int, String, XML Document or APIResponse. The overridden postRequest builds
 * every request body in the same order: the base class's common parameters, then the affiliate
 * credentials from the C2CallSdk singleton, then each Param URL-encoded in list order. The session
 * id held by the base class is added to the URL as a jsessionid path parameter. The session
 * methods call the inherited reset() before they post CMD_USERSESSION or CMD_SESSIONINFO. Status
 * replies are read through ApiResponseParser or APIResponse, where status 0 counts as success, and
 * the int helpers at the end return -1 when no response object could be built.
 */
package com.belmevia.sdk.lib.c2callclient;

import android.util.Base64;

import com.telnevex.lib.c2call.C2CallConnection;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.common.ApiResponseParser;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.billing.util.SCBillingReceipt;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.client.CreditResponse;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;
import com.belmevia.sdk.thirdparty.fbconnect.FbRegistrationData;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.w3c.dom.Document;

public class AndroidC2CallConnection extends C2CallConnection {
	/**
	 * Sent as clientType by the registration and Facebook session requests, and as client by
	 * getSaferPayURL; the password and token session methods take their client type from the
	 * caller instead.
	 */
	private final static String CLIENT_TYPE = "Android";

	/**
	 * Command names posted with each request. The string value, not the constant name, is what the
	 * server receives: CMD_CHECKMAIL sends CMD_CHECKEMAIL and CMD_GETOFFERWALL sends
	 * CMD_GETOFFERXML.
	 */
	protected final static String CMD_ADD_CREDIT = "CMD_ADD_CREDIT";
	protected final static String CMD_AFFILIATE_INFO = "CMD_AFFILIATE_INFO";
	/**
	 * Used by both saveForward and deleteForward, which tell the server apart through the
	 * callforward parameter (set or unset).
	 */
	private final static String CMD_CALLFORWARD = "CMD_CALLFORWARD";
	private final static String CMD_CHANGEPASSWORD = "CMD_CHANGEPASSWORD";
	private final static String CMD_CHECKANDROIDDEVICE = "CMD_CHECKANDROIDDEVICE";
	private final static String CMD_CHECKMAIL = "CMD_CHECKEMAIL";
	private final static String CMD_CREATENEWUSER = "CMD_CREATENEWUSER";
	private final static String CMD_DELETFORWARD = "CMD_DELETEFORWARD";
	private final static String CMD_EXISTINGUSER = "CMD_EXISTINGUSER";
	private final static String CMD_GETAPPRECOMMENDATION = "CMD_APPRECOMMENDATION";
	private final static String CMD_GETOFFERWALL = "CMD_GETOFFERXML";
	private final static String CMD_GETCALLMELINK = "CMD_GETCALLMELINK";
	private final static String CMD_GETPRICEFORSMS = "CMD_GETPRICEFORSMS";
	private final static String CMD_GETSAFERPAYURL = "CMD_GETSAFERPAYURL";
	private final static String CMD_GETTIMESTAMP = "CMD_GETTSTAMP";
	private final static String CMD_GETUSER = "CMD_GETUSER";
	private final static String CMD_GETUSERINFO = "CMD_GETUSERINFO";
	private final static String CMD_JOINGROUP = "CMD_JOINGROUP";
	protected final static String CMD_NUMBER_VERIFY = "CMD_NUMBER_VERIFY";
	private final static String CMD_REGISTERAPS = "CMD_REGISTER_APS";
	private final static String CMD_REMOVECONTACTBYID = "CMD_REMOVECONTACTBYID";
	private final static String CMD_SAVEFORWARD = "CMD_SAVEFORWARD";
	private final static String CMD_SENDFORGOTPASSWORD = "CMD_SENDFORGOTPASSWORD";
	private final static String CMD_SETCALLMELINKACTIVE = "CMD_SETCALLMELINKACTIVE";
	private final static String CMD_SETOFFERWALL = "CMD_SETOFFERXML";
	private final static String CMD_UNREGISTERAPS = "CMD_UNREGISTER_APS";
	private final static String CMD_UPDATEUSERPROFILE = "CMD_UPDATEUSERPROFILE";
	/**
	 * Shared by registerNewUser and registerNewFacebookUser, so both registration paths reach the
	 * same server command.
	 */
	private final static String CMD_USERREGISTRATION = "CMD_USERREGISTRATION";

	protected final static String CMD_BTCLIENT_TOKEN = "CMD_BTCLIENT_TOKEN";

	protected final static String CMD_BTPAYMENT_TRANSACTION = "CMD_BTPAYMENT_TRANSACTION";

	protected static final String CMD_GETRELATIONEVENTS = "CMD_GETRELATIONEVENTS";
	protected static final String CMD_UPDATERELATIONEVENTS = "CMD_UPDATERELATIONEVENTS";

	protected static final String CMD_GETRICHMSGURL = "CMD_GETRICHMSGURL";

	protected static final String CMD_GETC2DMID = "CMD_GETC2DM_ID";

	protected static final String CMD_REDEEMVOUCHER = "CMD_REDEEMVOUCHER";

	protected static final String CMD_CREATEGROUP = "CMD_CREATEGROUP";
	protected static final String CMD_UPDATEGROUP = "CMD_UPDATEGROUP";
	protected static final String CMD_DELETEGROUP = "CMD_DELETEGROUP";
	protected static final String CMD_GETGROUP = "CMD_GETGROUP";
	
	protected final static String CMD_CREATEGROUPLINK = "CMD_CREATEGROUPLINK";

	protected final static String CMD_COMMITADDRESSES = "CMD_COMMITADDRESSES";
	protected final static String CMD_REMOVECALLHISTORY = "CMD_REMOVECALLHISTORY";
	
	protected final static String CMD_REMOVECHATHISTORY = "CMD_REMOVECHATHISTORY";
	/**
	 * Posted by removeMessageHistory with numbered msgid keys and by recallMessage with a single
	 * msgid0 plus remoteUser.
	 */
	protected final static String CMD_REMVEMESSAGEHISTROY = "CMD_REMOVEMSGHISTORY";
	
	
	
	

	/**
	 * These DID command names are static but not final, so code in the package or a subclass can
	 * reassign them before the did* methods read them.
	 */
	protected static String CMD_DID_ORDER_NUMBER = "CMD_DID_ORDER_NUMBER";
	protected static String CMD_DID_ORDER_RESERVED_NUMBER = "CMD_DID_ORDER_RESERVED_NUMBER";
	protected static String CMD_DID_REORDER_NUMBER = "CMD_DID_REORDER_NUMBER";
	protected static String CMD_DID_EXTEND_NUMBER = "CMD_DID_EXTEND_NUMBER";
	protected static String CMD_DID_CANCEL_NUMBER = "CMD_DID_CANCEL_NUMBER";

	
	protected static String CMD_DID_RESERVE_NUMBER = "CMD_DID_RESERVE_NUMBER";

	protected static String CMD_DID_GET_TARIFINFO = "CMD_DID_GET_TARIFINFO";
	
	protected static String CMD_DID_GET_INFO = "CMD_DID_GET_INFO";

	/**
	 * Used only by getSessionInfo, which checks an existing session key rather than logging in.
	 */
	protected static String CMD_SESSIONINFO = "CMD_SESSIONINFO";
	
	
	private final static String TAG_Info = "Info";
	private final static String TAG_Name = "name";
	private final static String TAG_Value = "value";
	/**
	 * Sent as the type parameter, together with fbtoken, in the Facebook variant of the session
	 * request.
	 */
	private final static String TYPE_FB = "fb";


	/**
	 * Hands the server URL to the base connection with an empty second argument; postRequest later
	 * appends the jsessionid path parameter to this URL.
	 */
	public AndroidC2CallConnection(String c2callUrl) {
		super(c2callUrl, "");
	}

	/**
	 * Affiliate parameters are written only when the base class reports success; if the base step
	 * fails, false is returned and the affiliate step is skipped.
	 */
	@Override
	protected boolean addCommonHttpParameters(String command, PrintStream ps) {
		boolean success = super.addCommonHttpParameters(command, ps);
		
		return success ? addAffiliateHttpParameters(command, ps) : false;
	}

	/**
	 * Returns true as soon as credentials exist, even when no session id is set and nothing was
	 * written. Returns false when the SDK has no credentials or when encoding throws; a null
	 * affiliate id, app id or secret makes URLEncoder.encode throw, and the catch turns that into
	 * false.
	 */
	protected boolean addAffiliateHttpParameters(String command, PrintStream ps) {
		boolean result = false;
		try {
			AffiliateCredentials credentials = C2CallSdk.instance()
					.getAffiliateCredentials();
			if (credentials == null)
				Ln.w("fc_tmp",
						"AndroidC2CallConnection.addCommonHttpParameters(..) -  AffiliateCredentials is 'null'");
			else {
				// Credentials go out only once a session id is known, so requests posted before
				// login carry just the base parameters.
				if (sessionId != null) {
					ps.print("&affiliateid="
							+ URLEncoder.encode(credentials.getAffiliateId(),
									"UTF-8"));
					ps.print("&appid="
							+ URLEncoder.encode(credentials.getAppId(),
									"UTF-8"));
					ps.print("&secret="
							+ URLEncoder.encode(credentials.getSecret(),
									"UTF-8"));
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true only when the reply text is exactly "true". This check is case-sensitive,
	 * unlike isExistingUser and checkEmail. A null reply is logged and gives false.
	 */
	public boolean sendPasswordEmail(String email) {
		boolean result = false;
		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("email", email));
		String res = postRequestToStringResult(CMD_SENDFORGOTPASSWORD, list);
		if (res == null)
			Ln.d("fc_connection",
					"sendPasswordEmail(..) - postRequestToStringResult returned 'null'");
		else {
			// equals rather than equalsIgnoreCase, so a reply of "TRUE" or "True" is treated as
			// false here.
			result = res.equals("true");
		}
		return result;

	}

	/**
	 * Same as the three-argument form with no Facebook id, so no fb_id parameter is sent.
	 */
	public String registerNewUser(String xml, boolean autoConfirm) {
		return registerNewUser(xml, null, autoConfirm);
	}
	
	/**
	 * Returns the raw server reply without parsing it. clientVersion here is the Android OS
	 * release string, not the value from DeviceExtra.getClientVersionString that the session
	 * methods send.
	 */
	public String registerNewUser(String xml, String facebookId, boolean autoConfirm) {
		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("xmlobject", xml));
		list.add(new Param("clientType", CLIENT_TYPE));
		list.add(new Param("clientVersion", android.os.Build.VERSION.RELEASE));
		// fb_id is added only when a Facebook id is given; a null leaves the key out of the body
		// entirely.
		if(facebookId != null) {
			list.add(new Param("fb_id", facebookId));
		}
		
		if (autoConfirm) {
			Ln.d("fc_connection", "registerNewUser - auto-confirm: %s", xml);
			// autoConfirm is sent as "1" only when requested. Otherwise the key is absent rather
			// than sent as "0".
			list.add(new Param("autoConfirm", "1"));
		}

		String res = postRequestToStringResult(CMD_USERREGISTRATION, list);

		Ln.d("fc_connection", "Register user: \n");
		// Logs every key and value after the post, including the registration XML.
		for (Param curParam : list) {
			Ln.d("fc_connection", "%s -> %s", curParam.getKey(),
					curParam.getValue());
		}
		Ln.d("fc_connection", "registerNewUser - result: %s", res);

		return res;
	}

	/**
	 * The reply "true" matches in any letter case; a null reply or any other text means false.
	 */
	public boolean isExistingUser(String email) {
		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("email", email));
		String res = postRequestToStringResult(CMD_EXISTINGUSER, list);
		return res != null && res.equalsIgnoreCase(Boolean.TRUE.toString());
	}

	/**
	 * Same reply rule as isExistingUser: a case-insensitive "true" gives true, and a null reply
	 * gives false.
	 */
	public boolean checkEmail(String email) {

		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("email", email));
		String res = postRequestToStringResult(CMD_CHECKMAIL, list);
		return res != null && res.equalsIgnoreCase(Boolean.TRUE.toString());
	}

	public boolean removeContactByID(String contactid) {
		LinkedList<Param> plist = new LinkedList<Param>();
		plist.add(new Param("contact", contactid));
		// Turning the reply into a boolean is left to the inherited postRequestToBooleanResult.
		return postRequestToBooleanResult(CMD_REMOVECONTACTBYID, plist);
	}

	public String getSaferPayURL(String currency, int value, String language) {
		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("currency", currency));
		// The amount is sent as its decimal text, e.g. 500 becomes "500". The reply is returned
		// unparsed.
		list.add(new Param("value", "" + value));
		list.add(new Param("language", language));
		list.add(new Param("client", CLIENT_TYPE));
		return postRequestToStringResult(CMD_GETSAFERPAYURL, list);
	}

	/**
	 * The reply is discarded, so true means only that no exception escaped the post, not that the
	 * server accepted the change.
	 */
	public boolean setCallmeLinkActive(boolean value) {
		boolean success = false;
		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("active", Boolean.toString(value)));
		try {
			postRequestToStringResult(CMD_SETCALLMELINKACTIVE, list);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns the raw reply to the profile update; callers parse it themselves.
	 */
	public String updateUser(String userXML) {
		LinkedList<Param> list = new LinkedList<C2CallConnection.Param>();
		list.add(new Param("userxml", userXML));
		String res = postRequestToStringResult(CMD_UPDATEUSERPROFILE, list);


		return res;
	}

	/**
	 * A null password skips the request and returns false.
	 */
	public boolean changePassword(String password) {
		boolean ok = true;
		boolean success = false;
		if (password != null) {
			LinkedList<Param> list = new LinkedList<Param>();
			list.add(new Param("password", password));
			String res = postRequestToStringResult(CMD_CHANGEPASSWORD, list);
			Ln.d("fc_connection",
					"AndroidC2CallConnection.changePassword() - res: %s", res);
			
			// success becomes true only when a reply arrives and its parsed status code is exactly
			// 0. A null reply, a missing status code, or any non-zero code leaves it false.
			// Because ok is always true here, status 0 yields true.
			if(res != null){				
				ApiResponseParser apiResponse = new ApiResponseParser(res);
				Integer statusCode = apiResponse.getStatusCode();
				if(statusCode != null) {
					success = (statusCode != 0) ? false : ok;
				}
				
				
				
			}
			
		}
		return success;
	}

	/**
	 * Posts CMD_GETUSER with an empty Param list and returns the reply text unparsed.
	 */
	public String loginC2User() {
		
		
		LinkedList<Param> list = new LinkedList<Param>();
		String userXML = postRequestToStringResult(CMD_GETUSER, list);
		return userXML;
	}

	/**
	 * Posts callforward=set together with the target number.
	 */
	public String saveForward(String number) {
		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("callforward", "set"));
		list.add(new Param("number", number));
		String res = postRequestToStringResult(CMD_CALLFORWARD, list);
		return res;

	}

	/**
	 * Posts callforward=unset with no number; the command name is the same one saveForward uses.
	 */
	public String deleteForward() {
		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("callforward", "unset"));
		String res = postRequestToStringResult(CMD_CALLFORWARD, list);
		return res;
	}

	/**
	 * Returns the clientToken info entry from the parsed reply. It returns null when
	 * APIResponse.create yields no response.
	 */
	public String getBrainTreeToken() {
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken()");
		LinkedList<Param> list = new LinkedList<Param>();
		String result = postRequestToStringResult(CMD_BTCLIENT_TOKEN, list);
		APIResponse response = APIResponse.create(result);
		Ln.d("fc_connection",
				"AndroidC2CallConnection.getBrainTreeToken() - result: %s -> %s",
				result, response);
		Ln.d("fc_connection",
				"AndroidC2CallConnection.getBrainTreeToken() - parsed ApiResponse: %s",
				response);

		return response != null ? response.getInfo("clientToken") : null;
	}

	/**
	 * Each argument is prefixed with "", so a null currency, nonce or channel is sent as the text
	 * "null". Returns true only when the parsed status code is 0.
	 */
	public boolean addBrainTreeCredit(int value, String currency, String nonce,
			String channel) {
		Ln.d("fc_connection",
				"AndroidC2CallConnection.addBrainTreeCredit() - value: %d, currency: %s, channel: %s, nonce: %s",
				value, currency, channel, nonce);
		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("value", "" + value));
		list.add(new Param("currency", "" + currency));
		list.add(new Param("nonce", "" + nonce));
		list.add(new Param("channel", "" + channel));
		String responseString = postRequestToStringResult(
				CMD_BTPAYMENT_TRANSACTION, list);
		Ln.d("fc_connection",
				"AndroidC2CallConnection.getBrainTreeToken() - result (raw): %s",
				responseString);

		APIResponse response = APIResponse.create(responseString);
		Ln.d("fc_connection",
				"AndroidC2CallConnection.getBrainTreeToken() - result (ApiResponse): %s",
				response);
		return response.getStatusCode() == 0;
	}

	/**
	 * Password login. reset() runs before any parameter is built. xversion is always "2". The
	 * reply is wrapped by APIResponse.create; callers should expect null, which other methods in
	 * this class check for.
	 */
	public APIResponse getSessionKey(String username, String password, String clientType) {
		Ln.d("fc_connection", "Get new session");
		reset();
		String deviceId = null;
		// Failure to read the device id is swallowed so that the login still goes out, just
		// without a deviceid parameter.
		try {
			deviceId = DeviceExtra.getDeviceId(C2CallSdk.instance()
					.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Ln.d("fc_connection",
				"AndroidC2callConnection.getSessionKey(user, pass) - deviceid: %s",
				deviceId);

		LinkedList<Param> param = new LinkedList<Param>();
		String clientVersion = DeviceExtra.getClientVersionString(C2CallSdk
				.instance().getContext());
		Ln.d("fc_connection",
				"AndroidC2callConnection.getSessionKey() - clientVersion: %s",
				clientVersion);

		param.add(new Param("email", username));
		param.add(new Param("authkey", password));
		param.add(new Param("clientType", clientType));
		param.add(new Param("clientVersion", clientVersion));
		param.add(new Param("xversion", Integer.toString(2)));
		// deviceid is added only when non-empty, so an empty or null id leaves the key out instead
		// of sending a blank value.
		if (!StringExtra.isNullOrEmpty(deviceId)) {
			param.add(new Param("deviceid", deviceId));
			Ln.d("fc_connection",
					"AndroidC2callConnection.getSessionKey() - added param deviceid: %s",
					deviceId);
		}
		// An analytics event is recorded before the request, whatever its outcome.
		Flurry.onEvent(FlurryEventType.GetUserSession);


		String responseString = postRequestToStringResult(
				"CMD_USERSESSION", param);
		Ln.d("fc_connection",
				"AndroidC2callConnection.getSessionKey() - response: "
						+ responseString);
		return APIResponse.create(responseString);
	}
	
	/**
	 * Same flow as the password login, but the caller's loginToken replaces the email and authkey
	 * parameters.
	 */
	public APIResponse getSessionKeyWithLoginToken(String token, String clientType) {
		String cmd = "CMD_USERSESSION";
		Ln.d("fc_connection", "AndroidC2CallConnection.getSessionKeyWithLoginToken() - clientType: %s", clientType);
		reset();
		String deviceId = null;
		try {
			deviceId = DeviceExtra.getDeviceId(C2CallSdk.instance()
					.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Ln.d("fc_connection",
				"AndroidC2callConnection.getSessionKeyWithLoginToken() - deviceid: %s",
				deviceId);

		LinkedList<Param> param = new LinkedList<Param>();
		String clientVersion = DeviceExtra.getClientVersionString(C2CallSdk
				.instance().getContext());
		Ln.d("fc_connection",
				"AndroidC2callConnection.getSessionKeyWithLoginToken() - clientVersion: %s",
				clientVersion);

		param.add(new Param("loginToken", token));
		param.add(new Param("clientType", clientType));
		param.add(new Param("clientVersion", clientVersion));
		param.add(new Param("xversion", Integer.toString(2)));
		if (!StringExtra.isNullOrEmpty(deviceId)) {
			param.add(new Param("deviceid", deviceId));
			Ln.d("fc_connection",
					"AndroidC2callConnection.getSessionKeyWithLoginToken() - added param deviceid: %s",
					deviceId);
		}
		Flurry.onEvent(FlurryEventType.GetUserSession);		
		String responseString = postRequestToStringResult(cmd, param);
		Ln.d("fc_connection",
				"AndroidC2callConnection.getSessionKeyWithLoginToken() - response: "
						+ responseString);
		return APIResponse.create(responseString);
	}
	
	/**
	 * Checks an existing session key rather than logging in. The method still calls reset() first,
	 * sends the same client, version and device parameters, records the same analytics event, and
	 * posts CMD_SESSIONINFO.
	 */
	public APIResponse getSessionInfo(String session, String clientType) {
		Ln.d("fc_connection", "AndroidC2CallConnection.getSessionInfo() - clientType: %s", clientType);
		reset();
		String deviceId = null;
		try {
			deviceId = DeviceExtra.getDeviceId(C2CallSdk.instance()
					.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Ln.d("fc_connection",
				"AndroidC2callConnection.getSessionInfo() - deviceid: %s",
				deviceId);

		LinkedList<Param> param = new LinkedList<Param>();
		String clientVersion = DeviceExtra.getClientVersionString(C2CallSdk
				.instance().getContext());
		Ln.d("fc_connection",
				"AndroidC2callConnection.getSessionInfo() - clientVersion: %s",
				clientVersion);

		param.add(new Param("sessionkey", session));
		param.add(new Param("clientType", clientType));
		param.add(new Param("clientVersion", clientVersion));
		param.add(new Param("xversion", Integer.toString(2)));
		if (!StringExtra.isNullOrEmpty(deviceId)) {
			param.add(new Param("deviceid", deviceId));
			Ln.d("fc_connection",
					"AndroidC2callConnection.getSessionInfo() - added param deviceid: %s",
					deviceId);
		}
		Flurry.onEvent(FlurryEventType.GetUserSession);		
		String responseString = postRequestToStringResult(CMD_SESSIONINFO, param);
		Ln.d("fc_connection",
				"AndroidC2callConnection.getSessionInfo() - response: "
						+ responseString);
		return APIResponse.create(responseString);
	}

	

	public Document getCallmeLinkXML() {
		// Calls the overridden postRequest directly, so the result is null for any HTTP status
		// other than 200 or for any exception.
		Document doc = postRequest(CMD_GETCALLMELINK, new LinkedList<Param>());
		return doc;
	}



	
	/**
	 * Facebook login: always sends the fixed Android client type and type=fb with the access
	 * token. After parsing, the fb_* infos become an FbRegistrationData. When its fb_id is
	 * non-empty, a registration is posted. A non-null registration reply attaches that data to the
	 * response; a null reply makes the whole result null. Any exception, including one raised when
	 * the reply had no infos and the data object is null, also returns null.
	 */
	public APIResponse getSessionKey(String fbAccessToken){
		try {
			reset();
			System.out.println("Get new session (facebook connect)!");
			
			String clientVersion = DeviceExtra.getClientVersionString(C2CallSdk.instance().getContext());
			Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - clientVersion : %s", clientVersion);
			
			String deviceId = null;
			try { 
				deviceId = DeviceExtra.getDeviceId(C2CallSdk.instance().getContext());
			} catch(Exception e) { 
				e.printStackTrace(); 
			}
			Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - deviceid: %s", deviceId);
			
			LinkedList<Param> param = new LinkedList<Param>();
			param.add(new Param("type", TYPE_FB));
			param.add(new Param("fbtoken", fbAccessToken));
			param.add(new Param("clientType", CLIENT_TYPE));
			param.add(new Param("xversion", Integer.toString(2)));
			param.add(new Param("clientVersion", clientVersion));
			if(!StringExtra.isNullOrEmpty(deviceId)) {
				Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - added parem deviceid: %s", deviceId);
				param.add(new Param("deviceid", deviceId));
			}
			Flurry.onEvent(FlurryEventType.GetUserSessionFB);			
			String responseString = postRequestToStringResult("CMD_USERSESSION", param);
			
			APIResponse response = APIResponse.create(responseString);
			System.out.println("getSessionKey() - " + responseString);
			
			FbRegistrationData fbRegData = getFbRegistrationData(response);
			System.out.println(fbRegData.toString());
			// isAlreadyRegistered is true when fb_id is empty or absent; in that case the session
			// response is returned unchanged with no registration.
			boolean isAlreadyRegistered = StringExtra.isNullOrEmpty(fbRegData.id);
			if(!isAlreadyRegistered) {
				String regResult = registerNewFacebookUser(fbRegData);
				if(regResult != null) {
					response.setFbRegData(fbRegData);
				} else {
					response = null;
				}
			}
			

			return response;
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The posted XML comes from FacebookManager's generated registration data with the current
	 * device id set, not from the fields of the argument. It is sent like registerNewUser but
	 * without fb_id or autoConfirm. The device id lookup here is not wrapped in its own try, so
	 * any exception from it propagates to the caller.
	 */
	private String registerNewFacebookUser(FbRegistrationData fbRegData){
		Ln.d("fc_connection", "------ registerNewFacebookUser()");
		 LinkedList<Param> list = new LinkedList<Param>();
		 SCRegistrationData regData = FacebookManager.instance().generateRegistrationData();
		 regData.setDeviceId(DeviceExtra.getDeviceId(C2CallSdk.instance().getContext()));
		 
		 String xml = regData.toXml();
		 
		 Ln.d("fc_connection", "------ Facebook registration data: " + xml);
		 
		 list.add(new Param("xmlobject" , xml));
		 list.add(new Param("clientType", CLIENT_TYPE));
		 list.add(new Param("clientVersion", android.os.Build.VERSION.RELEASE));
		
		 Ln.d("fc_connection", "*** Register new facebook user.");
		 Flurry.onEvent(FlurryEventType.RegisterFacebook);
		 String res = postRequestToStringResult(CMD_USERREGISTRATION, list);
		
		 Ln.d("fc_connection", "Register user: \n");
	     for(Param curParam : list) {
	    	 Ln.d("fc_connection", curParam.getKey() + " -> " + curParam.getValue());
	     }
	     Ln.d("fc_connection", "registerNewUser - result: " + res);
	     
	     return res;
		 
	}
	
	
	
	
	/**
	 * Returns null when the response or its info map is null. Otherwise every missing fb_* key
	 * becomes a null field; for example, an info map without fb_email yields data with a null
	 * email.
	 */
	private FbRegistrationData getFbRegistrationData(APIResponse response){
		FbRegistrationData data = null;
		if(response != null && response.getInfos() != null) {
			Map<String, String> infoMap = response.getInfos();
			String firstName = infoMap.get("fb_firstName");
			String lastName = infoMap.get("fb_lastName");
			String email = infoMap.get("fb_email");
			String id = infoMap.get("fb_id");
			data = new FbRegistrationData(firstName, lastName, email, id);
		}
		return data;
	}
	

	
	/**
	 * synchronized, so only one request per connection object is in flight at a time. The body is
	 * built in memory before any network call. Only HTTP 200 returns a parsed Document. Any other
	 * status, or any exception (including a non-HTTPS URL failing the cast), returns null after
	 * the stream and connection are closed.
	 */
	@Override
	protected synchronized Document postRequest(String command,
			LinkedList<Param> parameters) {





		// The session id goes into the URL path rather than the body; a null session id is
		// concatenated as the text "null".
		String url = c2callUrl + ";jsessionid=" + sessionId;
		Ln.d("fc_tmp", "Url: %s", c2callUrl);
		HttpsURLConnection http = null;
		InputStream is = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			// The return value is ignored, so the request is still sent if common or affiliate
			// parameters could not be added.
			addCommonHttpParameters(command, ps);

			for (int index = 0; index < parameters.size(); index++) {
				// Keys are written as-is and only values are URL-encoded. The "" prefix turns a
				// null key or value into "null". For example, Param("email", "a b") is written as
				// &email=a+b.
				String key = "" + parameters.get(index).getKey();
				String value = "" + parameters.get(index).getValue();
				ps.print("&" + key + "=" + URLEncoder.encode(value, "UTF-8"));
			}

			// Closing the PrintStream flushes everything into the byte buffer before toByteArray
			// reads it.
			ps.flush();
			ps.close();

			// A JVM-wide system property, set before every connection, so it also affects other
			// HTTP clients in the process.
			System.setProperty("http.keepAlive", "false");

			URL targetUrl = new URL(url);
			http = (HttpsURLConnection) targetUrl.openConnection();
			http.setReadTimeout(getReadTimeout());
			http.setConnectTimeout(getConnectionTimeout());
			http.setRequestMethod("POST");

			// Runs before connect() because HttpURLConnection refuses new request properties once
			// connected; it receives the finished body buffer.
			setCommonConnectionProperties(http, baos);

			http.setDoOutput(true);

			http.connect();
			OutputStream ostream = http.getOutputStream();
			ostream.write(baos.toByteArray());
			ostream.flush();
			ostream.close();

			// Cookie handling runs after the body is written and before the status code is read.
			handleSetCookie(http);

			System.out.println("Receiving response code");
			int responseCode = http.getResponseCode();
			System.out.println("Http response code: " + responseCode);

			if (responseCode == 200) {
				is = http.getInputStream();
				Document dom = parseInputStream(is);
				return dom;
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			// Both the input stream and the connection are released on every path, including the
			// successful early return.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			if (http != null) {
				http.disconnect();
			}
		}
		return null;
	}













	/**
	 * Keys are numbered from zero in list order, e.g. ["a", "b"] becomes callid0=a and callid1=b.
	 * An empty list still posts the command with no ids.
	 */
	public boolean removeCallHistory(List<String> callIds) {
		LinkedList<Param> list = new LinkedList<Param>();
		int count = 0;

		for (String curCallId : callIds) {
			String key = "callid" + count;
			list.add(new Param(key, curCallId));
			count++;
		}
		boolean success = postRequestToBooleanResult(CMD_REMOVECALLHISTORY, list);

		return success;
	}
	
	
	/**
	 * Uses the same numbering as removeCallHistory with the msgid prefix, e.g. ["x"] becomes
	 * msgid0=x.
	 */
	public boolean removeMessageHistory(List<String> messageIds) {
		LinkedList<Param> list = new LinkedList<Param>();
		int count = 0;

		for (String id : messageIds) {
			String key = "msgid" + count;
			list.add(new Param(key, id));
			count++;
		}
		boolean success = postRequestToBooleanResult(CMD_REMVEMESSAGEHISTROY, list);

		return success;
	}
	
	
	/**
	 * Sends a single friendid; the boolean comes from the inherited postRequestToBooleanResult.
	 */
	public boolean removeChatHistory(String friendId) {
		LinkedList<Param> list = new LinkedList<Param>();
		list.add(new Param("friendid", friendId));
		boolean success = postRequestToBooleanResult(CMD_REMOVECHATHISTORY, list);

		return success;
	}

	/**
	 * src is always sent as "2". Returns true only when the reply parses to status 0; any
	 * exception from posting or parsing yields false.
	 */
	public boolean commitAddresses(String addresses) {
		boolean success = false;

		try {
			LinkedList<Param> parameters = new LinkedList<C2CallConnection.Param>();
			parameters.add(new Param("src", "2"));
			parameters.add(new Param("addresses", addresses));

			String result = postRequestToStringResult(CMD_COMMITADDRESSES,
					parameters);
			ApiResponseParser apiResponse = new ApiResponseParser(result);
			Integer statusCode = apiResponse.getStatusCode();

			if (statusCode != null && statusCode == 0) {
				success = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Returns the raw reply, or null when the post throws.
	 */
	public String checkAndroidDevice(String deviceName) {
		String result = null;

		try {
			LinkedList<Param> parameters = new LinkedList<C2CallConnection.Param>();
			parameters.add(new Param("devicename", deviceName));

			result = postRequestToStringResult(CMD_CHECKANDROIDDEVICE,
					parameters);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Posts with no parameters and returns the raw event reply, or null when the post throws.
	 */
	public String getRelationEvents() {
		String result = null;

		try {
			LinkedList<Param> parameters = new LinkedList<C2CallConnection.Param>();

			result = postRequestToStringResult(CMD_GETRELATIONEVENTS,
					parameters);

			Ln.d("fc_connection", "****Relations result: %s", result);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The event set XML is sent as eventset; an exception leaves the result false.
	 */
	public boolean updateRelationEvents(String xml) {
		boolean result = false;

		try {
			LinkedList<Param> parameters = new LinkedList<C2CallConnection.Param>();
			parameters.add(new Param("eventset", xml));

			result = postRequestToBooleanResult(CMD_UPDATERELATIONEVENTS,
					parameters);

			Ln.d("fc_connection", "****UpdateRelation events result: %s",
					result);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * promotion is fixed to "Android". Returns true only when the reply parses to status code 0.
	 */
	public boolean redeemVoucher(String code) {
		LinkedList<C2CallConnection.Param> param = new LinkedList<C2CallConnection.Param>();
		param.add(new Param("voucher", code));
		param.add(new Param("promotion", "Android"));

		String result = postRequestToStringResult(CMD_REDEEMVOUCHER, param);

		ApiResponseParser apiResponse = new ApiResponseParser(result);
		Integer statusCode = apiResponse.getStatusCode();

		return (statusCode != null && statusCode == 0);
	}

	public String getPriceInfoXML(String number, String currency, String vat,
			boolean isSms) {
		LinkedList<C2CallConnection.Param> plist = new LinkedList<C2CallConnection.Param>();
		plist.add(new Param("number", number));
		plist.add(new Param("currency", currency));
		plist.add(new Param("vat", vat));

		// isSms selects the command: true posts CMD_GETPRICEFORSMS, false posts
		// CMD_GETPRICEFORNUMBER; both receive the same three parameters.
		String doc = postRequestToStringResult(
				isSms ? CMD_GETPRICEFORSMS : "CMD_GETPRICEFORNUMBER", plist);

		Ln.d("fc_connection",
				"AndroidC2CallConnetion.getPriceInfoXML() - number: %s, result: %s",
				number, doc);

		return doc;

	}

	/**
	 * An empty or null device token returns false before any request. type and service are sent as
	 * decimal text, e.g. 2 becomes "2".
	 */
	public boolean registerAps(int type, int service, String deviceToken) {
		Ln.d("fc_connection",
				"AndroidC2CallConnetion.registerAps() - type: %d, servivce: %d, token: %s",
				type, service, deviceToken);
		boolean success = false;

		if (StringExtra.isNullOrEmpty(deviceToken)) {
			return false;
		}

		LinkedList<Param> params = new LinkedList<Param>();

		// The app id comes from AffiliateManager, with a fixed fallback id when it is null.
		String appId = AffiliateManager.instance().getAppId();

		if (appId == null)
			appId = "com.belmevia.friendcallerandroid.gcm";


		params.add(new Param("appId", appId));
		params.add(new Param("notificationType", Integer.toString(type)));
		params.add(new Param("notificationService", Integer.toString(service)));
		params.add(new Param("deviceToken", deviceToken));
		Ln.d("fc_connection",
				"AndroidC2CallConnetion.registerAps() - appid: %s, type: %d, token: %s",
				appId, type, deviceToken);
		success = postRequestToBooleanResult(CMD_REGISTERAPS, params);
		Ln.d("fc_connection",
				"AndroidC2CallConnetion.registerAps() - success: %b", success);

		return success;
	}

	/**
	 * Like registerAps, an empty or null token returns false without contacting the server.
	 */
	public boolean unregisterAps(String deviceToken) {
		boolean success = false;
		if (StringExtra.isNullOrEmpty(deviceToken)) {
			return false;
		}

		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("deviceToken", deviceToken));

		success = postRequestToBooleanResult(CMD_UNREGISTERAPS, params);

		return success;
	}

	/**
	 * An empty key returns null without a request. shorten=true is always sent. The URL info entry
	 * is returned only when the parsed status is 0; a null reply or any other status gives null.
	 */
	public String getRichMessageUrl(String key) {
		String res = null;

		if (StringExtra.isNullOrEmpty(key)) {
			return null;
		}

		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("key", key));
		params.add(new Param("shorten", "true"));
		res = postRequestToStringResult(CMD_GETRICHMSGURL, params);
		if (res != null) {
			ApiResponseParser apiResponse = new ApiResponseParser(res);
			if (apiResponse.getStatusCode() == 0)
				res = apiResponse.getInfo("URL");
			else {
				res = null;
			}
		}

		return res;
	}

	/**
	 * Returns -1 when no response arrives, or when it carries no numeric tstamp (an error reply).
	 */
	public long getServerTime() {
		long time = -1;
		LinkedList<Param> params = new LinkedList<Param>();
		String res = postRequestToStringResult(CMD_GETTIMESTAMP,
				params);
		if(res == null)
			return -1;
		
		// A missing tstamp reaches parseLong as null, which also throws NumberFormatException. For
		// example, "12345" gives 12345 and "abc" gives -1.
		ApiResponseParser parser = new ApiResponseParser(res);
		String str = parser.getInfo("tstamp");
		try {
			time = Long.parseLong(str);
		} catch (NumberFormatException e) {
			return -1;
		}
		Ln.d("fc_connection", "- - -  --- - - - ServerTime: %d - %s", time, res);

		return time;
	}

	/**
	 * An empty or null XML returns null without a request. The result is non-null only when the
	 * reply has status 0 and a filtered list was requested.
	 */
	public String sendOfferWall(String xml, boolean requestFilteredList) {
		String s = null;


		if (StringExtra.isNullOrEmpty(xml)) {
			return null;
		}
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("offerxml", xml));
		params.add(new Param("encryption", "none"));
		params.add(new Param("get_filtered_adlist",
				Boolean.toString(requestFilteredList)));

		String responseString = postRequestToStringResult(CMD_SETOFFERWALL,
				params);
		try {

			ApiResponseParser parser = new ApiResponseParser(responseString);
			if (parser.getStatusCode() == 0 && requestFilteredList) {		
				String resOfferListBase64 = parser.getInfo("AdList");

				// A successful reply without AdList gives an empty string, not null, so callers
				// can tell "no ads" from a failed request.
				if (StringExtra.isNullOrEmpty(resOfferListBase64)) {
					s = "";
				} else {

					// Flag 0 is Base64.DEFAULT. A decode failure, like any other exception here,
					// is caught and leaves the result null.
					byte[] resOfferBytes = Base64.decode(resOfferListBase64, 0);
					s = new String(resOfferBytes, "UTF-8");

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

	
	/**
	 * Adds logging around the inherited renewal and returns its result unchanged.
	 */
	@Override
	public boolean renewSession() {
		Ln.d("fc_connection", "renewSession()");
		boolean success = super.renewSession();
		Ln.d("fc_connection", "renewSession() - success: %b",success);
		return success;
	}

	/**
	 * Returns null without a request only when both userid and email are null; otherwise both keys
	 * are sent, one of them possibly null.
	 */
	public String getUserInfo(String userid, String email) {
		Ln.d("fc_connection", "getUserInfo() - user: %s / %s", userid, email);
		String res = null;
		if (userid == null && email == null)
			return null;

		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("userid", userid));
		params.add(new Param("email", email));
		res = postRequestToStringResult(CMD_GETUSERINFO, params);
		Ln.d("fc_connection", "getUserInfo() - res: %s", res);

		return res;
	}

	
	

	/**
	 * Returns the GroupId info entry only when the parsed status is 0; otherwise it returns null.
	 */
	public String createGroup(String groupXml) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupxml", groupXml));

		String res = postRequestToStringResult(CMD_CREATEGROUP, params);
		ApiResponseParser apiResponse = new ApiResponseParser(res);

		Ln.d("fc_tmp", "AndroidC2callConnection.createGroup() - res: \n %s",
				res);

		return (apiResponse != null && apiResponse.getStatusCode() == 0) ? apiResponse
				.getInfo("GroupId") : null;
		
	}

	
	public boolean updateGroup(String groupXml) {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.updateGroup() - %s", groupXml);
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupxml", groupXml));

		// Returns the inherited boolean result for the group update.
		return postRequestToBooleanResult(CMD_UPDATEGROUP, params);
	}
	
	/**
	 * Returns true only when a response object exists and its status code is 0.
	 */
	public boolean deleteGroup(String groupId){
		Ln.d("fc_connection", "AnrdoidC2CallConnection.deleteGroup() - groupId: %s", groupId);
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupid", groupId));

		String respString = postRequestToStringResult(CMD_DELETEGROUP, params);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.deleteGroup() - response: %s", respString);
		APIResponse response = APIResponse.create(respString);
		return response != null ? response.getStatusCode() == 0 : false;
	}
	
	/**
	 * Returns the raw group reply unparsed.
	 */
	public String getGroup(String groupId) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupid", groupId));
		return postRequestToStringResult(CMD_GETGROUP, params);
		
	}
	/**
	 * Posts with no parameters and returns the raw reply.
	 */
	public String getC2dmId() {

		LinkedList<Param> params = new LinkedList<Param>();
		String result = postRequestToStringResult(CMD_GETC2DMID, params);
		return result;
	}

	
	
	/**
	 * Returns the raw affiliate reply, after logging it.
	 */
	public String getAffiliateInfo() {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.getAffiliateInfo()");
		String response = postRequestToStringResult(CMD_AFFILIATE_INFO,
				new LinkedList<Param>());
		Ln.d("fc_connection",
				"AnrdoidC2CallConnection.getAffiliateInfo() - responce: %s",
				response);
		return response;
	}
	
	
	/**
	 * Every value is prefixed with "", so nulls travel as "null". The receipt is sent only when
	 * non-empty.
	 */
	public boolean addCredit(int valueInCent, String currency, String token, String transactionId, String receipt) { 
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("value", "" + valueInCent));
		params.add(new Param("currency", "" + currency));
		params.add(new Param("token", "" + token));
		params.add(new Param("tid", "" + transactionId));
		if(!StringExtra.isNullOrEmpty(receipt)) { 
			params.add(new Param("receipt", "" + receipt));
		}
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCredit() - \n\tvalue:%d \n\tcurrency: %s \n\ttoken: %s\n\t tid: %s \n\treceipt: %s", valueInCent, currency, token, transactionId, receipt);
		return postRequestToBooleanResult(CMD_ADD_CREDIT, params);
	}

	
	/**
	 * Sends the purchase data with billingtype googleplay, plus deviceid when it can be read. The
	 * reply is converted through CreditResponse into an SCCredit, or null when no CreditResponse
	 * could be built. Only value, currency and token get the "" prefix; the other values are
	 * passed as given.
	 */
	public SCCredit addCreditGooglePlay(int valueInCent, String currency, String token, String sku, String serviceEmail, String orderid, String receipt, String prvkey){
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("value", "" + valueInCent));
		params.add(new Param("currency", "" + currency));
		params.add(new Param("token", "" + token));
		params.add(new Param("sku", sku));
		params.add(new Param("receipt", receipt));
		params.add(new Param("orderid", orderid));
		params.add(new Param("serviceemail", serviceEmail));
		params.add(new Param("billingtype", "googleplay"));
		params.add(new Param("prvkey", prvkey));
		
		String deviceId = null;
		try { 
			deviceId = DeviceExtra.getDeviceId(C2CallSdk.instance().getContext());
		} catch(Exception e) { 
			e.printStackTrace();
		}
		if(!StringExtra.isNullOrEmpty(deviceId)) {
			params.add(new Param("deviceid", deviceId));
			Ln.d("fc_connection", "AndroidC2callConnection.addCreditGooglePlay() - added param deviceid: %s", deviceId);
		}
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCreditGooglePlay() - \n\tvalue:%d \n\tcurrency: %s\n\tsku: %s\n\tserviceEmail: %s\n\ttoken: %s\n\t tid: %s \n\treceipt: %s", valueInCent, currency, sku, serviceEmail, token, orderid, receipt);
		String xml = postRequestToStringResult(CMD_ADD_CREDIT, params);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCreditGooglePlay() - result: %s", xml);
		CreditResponse res = CreditResponse.create(xml);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCreditGooglePlay() - result (converted): %s", res);
		
		return res != null ? res.toSCCredit() : null; 
	}
	



	/**
	 * Returns the server's status code as-is, so callers can react to specific codes; -1 means no
	 * response object could be built.
	 */
	public int joinGroup(String groupid) {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.joinGroup() - gorupid: %s", groupid);
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupid", groupid));
		String respString = postRequestToStringResult(CMD_JOINGROUP, params);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.joinGroup() - respString: %s",respString);
		APIResponse response = APIResponse.create(respString);
		return response == null ? -1 : response.getStatusCode();
	}
	
	
	/**
	 * Reuses the message-history removal command with a single msgid0 and the remoteUser. Returns
	 * the status code, or -1 when no response object exists.
	 */
	public int recallMessage(String mid, String remoteUser){
		Ln.d("fc_connection", "AnrdoidC2CallConnection.recallMessage() - remoteUser: %s", remoteUser);
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("msgid0", mid));
		params.add(new Param("remoteUser", remoteUser));
		String respString = postRequestToStringResult(CMD_REMVEMESSAGEHISTROY, params);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.recallMessage() - respString: %s",respString);
		APIResponse response = APIResponse.create(respString);
		return response == null ? -1 : response.getStatusCode();
	}

	/**
	 * Returns the raw link reply unparsed.
	 */
	public String createGroupLink(String groupid) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupid", groupid));
		return postRequestToStringResult(CMD_CREATEGROUPLINK, params);
	}


	public String getMSGHistoryXML(boolean useDeletedAPI) {
		Ln.d("fc_connection",
				"AnrdoidC2CallConnection.getMSGHistoryXML() - useDeletedAPI: %b",
				useDeletedAPI);
		LinkedList<Param> params = new LinkedList<Param>();
		// useDeletedAPI is sent only when true; false leaves the key out.
		if (useDeletedAPI)
			params.add(new Param("useDeletedAPI", "true"));
		String doc = postRequestToStringResult("CMD_GETMSGHISTORY", params);
		return doc;
	}

	public int numberVerify(String phoneNumber, String pinMessage,
			boolean forcePinCall) {
		// The PIN message always ends up with a %PIN placeholder. A null or empty message becomes
		// "PIN: %PIN", and a message without one gets it appended, e.g. "Code " becomes "Code
		// %PIN".
		if (StringExtra.isNullOrEmpty(pinMessage)) {
			pinMessage = "PIN: %PIN";
		}
		if (pinMessage.indexOf("%PIN") < 0) {
			pinMessage += "%PIN";
		}

		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("phoneNumber", "" + phoneNumber));
		params.add(new Param("pinMessage", "" + pinMessage));
		params.add(new Param("forcePinCall", "" + forcePinCall));
		// The language is the default locale's code, e.g. "en" or "de", not a full locale tag.
		params.add(new Param("lang", "" + Locale.getDefault()
				.getLanguage()));

		Ln.d("fc_connection",
				"AnrdoidC2CallConnection.numberVerify() - number: %s, message: %s, forcePinCall: %b",
				phoneNumber, pinMessage, forcePinCall);

		String respString = postRequestToStringResult(CMD_NUMBER_VERIFY, params);
		Ln.d("fc_connection",
				"AnrdoidC2CallConnection.numberVerify() - response: %s",
				respString);

		APIResponse response = APIResponse.create(respString);
		// Returns the status code, or -1 when no response object could be built.
		return response == null ? -1 : response.getStatusCode();

	}

	

	
	


	/**
	 * receipt is sent only when non-null. The int result is the status code, with -1 when no
	 * response arrives.
	 */
	public int didOrderNumber(int didnum, String country, String areacode,
			String pricemodel, String receipt) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("didnum", "" + didnum));
		params.add(new Param("country", country));
		params.add(new Param("areacode", areacode));
		params.add(new Param("pricemodel", pricemodel));
		if (receipt != null)
			params.add(new Param("receipt", receipt));
		return postRequestToIntResult(CMD_DID_ORDER_NUMBER, params);
	}

	public int didOrderReservedNumber(int didnum, String country,
			String number, String priceModel) {
		// Orders without billing data by passing a null receipt, so none of the receipt parameters
		// are sent.
		return didOrderReservedNumber(didnum, country, number, priceModel, null);
	}

		

	public int didOrderReservedNumber(int didnum, String country,
			String number, String priceModel, SCBillingReceipt receipt) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("didnum", "" + didnum));
		params.add(new Param("country", country));
		params.add(new Param("reserveddid", number));
		params.add(new Param("pricemodel", priceModel));
		// All receipt fields go out together with billingtype googleplay; without a receipt none
		// of them are sent.
		if (receipt != null) {
			params.add(new Param("receipt", receipt.receipt));
			params.add(new Param("token", receipt.token));
			params.add(new Param("sku", receipt.sku));
			params.add(new Param("orderid", receipt.orderid));
			params.add(new Param("serviceemail", receipt.serviceEmail));
			params.add(new Param("prvkey", receipt.prvkey));
			params.add(new Param("billingtype", "googleplay"));
		}

		return postRequestToIntResult(CMD_DID_ORDER_RESERVED_NUMBER, params);
	}

	/**
	 * Sends only the number's didnum and returns the status code, or -1 when no response arrives.
	 */
	public int didReorderNumber(int didnum) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("didnum", "" + didnum));
		return postRequestToIntResult(CMD_DID_REORDER_NUMBER, params);
	}

	public int didExtendNumber(int didnum, String country, String pricemodel,
			SCBillingReceipt receipt) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("didnum", "" + didnum));
		params.add(new Param("country", country));
		params.add(new Param("pricemodel", pricemodel));
		// Same receipt block as didOrderReservedNumber; without a receipt none of the billing
		// fields are sent.
		if (receipt != null) {
			params.add(new Param("receipt", receipt.receipt));
			params.add(new Param("token", receipt.token));
			params.add(new Param("sku", receipt.sku));
			params.add(new Param("orderid", receipt.orderid));
			params.add(new Param("serviceemail", receipt.serviceEmail));
			params.add(new Param("prvkey", receipt.prvkey));
			params.add(new Param("billingtype", "googleplay"));
		}
		return postRequestToIntResult(CMD_DID_EXTEND_NUMBER, params);
	}

	/**
	 * Returns the status code of the cancellation, or -1 when no response arrives.
	 */
	public int didCancelNumber(int didnum) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("didnum", "" + didnum));
		return postRequestToIntResult(CMD_DID_CANCEL_NUMBER, params);
	}

	/**
	 * Returns the Number info entry from the reply, or null when no response object exists.
	 */
	public String didReserveNumber(String countryCode, String areaCode) {
		Ln.d("fc_tmp",
				"AndroidC2CallConnection.didReserveNumber() - countryCode: %s, areaCode: %s",
				countryCode, areaCode);
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("countryCode", countryCode));
		params.add(new Param("areaCode", areaCode));

		APIResponse response = postRequestToApiResponse(CMD_DID_RESERVE_NUMBER,
				params);

		return response == null ? null : response.getInfo("Number");
	}

	/**
	 * Returns the raw tariff reply unparsed.
	 */
	public String didTarifInfo() {
		LinkedList<Param> params = new LinkedList<Param>();
		String result = postRequestToStringResult(CMD_DID_GET_TARIFINFO, params);

		Ln.d("fc_connection",
				"AndroidC2CallConnection.didTarifInfo() - result: %s", result);
		return result;
	}
	
	
	/**
	 * Returns the raw info reply for the given didnum.
	 */
	public String didInfo(int didnum) { 
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("didnum", "" + didnum));
		
		String result = postRequestToStringResult(CMD_DID_GET_INFO, params);
		Ln.d("fc_connection", "AndroidC2CallConnection.didInfo() - result: %s", result);
		return result;
	}


	/**
	 * Shared by the did* and int helpers: posts, logs the raw text, and wraps it with
	 * APIResponse.create.
	 */
	public APIResponse postRequestToApiResponse(String cmd,
			LinkedList<Param> params) {
		String response = postRequestToStringResult(cmd, params);
		Ln.d("fc_connection",
				"AndroidC2CallConnection.postRequestToApiResponse() - cmd: %s, result: %s",
				cmd, response);

		return APIResponse.create(response);
	}

	public int postRequestToIntResult(String cmd, LinkedList<Param> params) {
		// Uses -1 as the fallback when no response object exists.
		return postRequestToIntResult(cmd, params, -1);
	}

	public int postRequestToIntResult(String cmd, LinkedList<Param> params, int defValue) {

		
		APIResponse response = postRequestToApiResponse(cmd, params);

		// A response always yields its status code. The default is used only when no response
		// object exists, so a real server status equal to the default cannot be told apart from a
		// failed request.
		return response != null ? response.getStatusCode() : defValue;
	}
}
