/*
 * Fetches the Aarki offer-wall feed and reports app installs to Aarki's postback endpoint.
 * instance() copies the placement id, salt and postback secret from AffiliateManager into static
 * fields on every call once the network id is ready, so it must run before getFeed or handleCPI
 * can use real values. Until then getFeed returns null. getFeed posts user and device identifiers
 * plus an MD5 tracking label and wraps the raw reply in a JSON envelope. handleCPI sends the
 * install ping on its own thread and logs a Flurry event when the ping succeeds.
 */
package com.belmevia.sdk.thirdparty.aarki;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.lib.util.simpletypes.KeyValuePair;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.security.MessageDigest;
import java.util.LinkedList;

public final class Aarki {

	private static final String __paramDeviceId = "&device_id=%s";
	private static final String __paramPhoneId = "&phone_id=%s";
	private static String __placementId = null;
	private static String __salt = null;
	private static String __postbackSecret = null;
	private static String __cpiPostbackUrl = "http://postback.aarki.net/pbn/install?ofr=%s";

	private static Aarki __instance = new Aarki();

	public static Aarki instance() {

		if(AffiliateManager.instance().isAdNetworIdReady(AdNetworkType.ADN_AARKI)){
			__placementId = AffiliateManager.instance().getAdNetworkId(AdNetworkType.ADN_AARKI, null);
			__salt = AffiliateManager.instance().getAdNetworkSecret(AdNetworkType.ADN_AARKI, null);
			__postbackSecret = AffiliateManager.instance().getAdNetworkParameter(AdNetworkType.ADN_AARKI, "PostbackSecret", null);
			// Built from the literal template rather than from __cpiPostbackUrl, so repeated calls
			// never format an already formatted URL.
			__cpiPostbackUrl = String.format("http://postback.aarki.net/pbn/install?ofr=%s", __postbackSecret);
		}
		return __instance;
	}
	/**
	 * One digest is reused by getTrackingLabel, and reset() there clears any leftover state before
	 * each hash.
	 */
	private MessageDigest _md5;

	public Aarki() {
		try {
			_md5 = MessageDigest.getInstance("MD5");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hashes "userid:deviceId:salt" with MD5 and returns the 16 digest bytes as hex. The label
	 * ties the user and device to the salt without sending the salt itself.
	 */
	private String getTrackingLabel(Context context, String userid) {
		_md5.reset();
		String raw = userid + ":" + DeviceExtra.getDeviceId(context) + ":"+ __salt;
		_md5.update(raw.getBytes());
		byte[] digest = _md5.digest();
		String result = StringExtra.toHexString(digest);
		return result;
	}

	public String getFeed(android.content.Context context, String userid ){

		if(__placementId == null){
			Ln.w("fc_offerwall", "* * * Aarki.getFeed() - placement id is null");
			return null;
		}
		// The id is mapped through AffiliateManager first, so the tracking label and the user_id
		// field use the same value.
		userid = AffiliateManager.instance().getUserIdForAdnetworks(userid);
		String trackingLabel = getTrackingLabel(context, userid);
		LinkedList<KeyValuePair<String, String>> params = new LinkedList<KeyValuePair<String, String>>();
		params.add(new KeyValuePair<String, String>("src", __placementId));
		params.add(new KeyValuePair<String, String>("user_id", userid));
		params.add(new KeyValuePair<String, String>("phone_id", DeviceExtra.getIMEI(context)));
		params.add(new KeyValuePair<String, String>("device_id", DeviceExtra.getDeviceId(context)));
		params.add(new KeyValuePair<String, String>("tracking_label", trackingLabel));

		String offers = WebExtra.postRequestToStringResult("http://ar.aarki.net/offers", params);

		// The reply is inserted verbatim as the offers value, and a null reply becomes the literal
		// text null through string concatenation.
		String result = "{\"response\":{\"offers\":" + offers +"}}";
		Ln.d("fc_offerwall", "* * * * * * Aarki Result: %s", result);
		return result;
	}

	public void handleCPI(final Context context){
		new Thread(){
			public void run() {
				try{
					
					StringBuilder sb = new StringBuilder(__cpiPostbackUrl);
					final String DevIdEnc = DeviceExtra.getDeviceId(context);
	            String DevId = DeviceExtra.getIMEI(context);
	            // phone_id is added only when the IMEI is non-empty and is neither "0" nor a
	            // string of fifteen zeros, while device_id is always appended.
	            if (DevId != null && DevId.length() != 0 && !DevId.equals("0") && !DevId.equals("000000000000000"))
	                sb.append(String.format(__paramPhoneId, DevId));
	            sb.append(String.format(__paramDeviceId, DevIdEnc));
	            final String resolvedURL = sb.toString();
	            Ln.d("fc_offerwall", "* * * Aarki CPI url: %s", resolvedURL);
		        String response = WebExtra.getRemoteContent(resolvedURL);
		        Ln.d("fc_offerwall", "* * * Aarki CPI respones: %s", response);
		        
		        // Only an exact "yes" body counts as a recorded install; any other reply or an
		        // exception is just logged.
		        if("yes".equals(response)){
		        	Flurry.onEvent(FlurryEventType.AarkiCPI);
		        }
				}catch(Exception e){
					e.printStackTrace();
				}
	        	
			}
		}.start();
	}

}
