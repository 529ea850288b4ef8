/*
 * Builds offer-wall links and fetches a signed XML offer feed for one ad network through a single
 * shared instance. instance() copies the network's app id and secret from AffiliateManager into
 * static fields whenever they are ready, so callers should get the object through it before
 * calling getUrl or getXmlFeed. Both of those methods resolve a device id and a default user id
 * once, then format them with the app id into a request URL.
 */
package com.belmevia.sdk.thirdparty.sponsorpay;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.thirdparty.common.IWebViewProvider;

import java.security.MessageDigest;
import java.util.Locale;

public class SponsorPay implements IWebViewProvider{
	public static final String SERVER_URL = "http://iframe.sponsorpay.com/mbrowser?uid=%s&appid=%s&device_id=%s&android_id=%s";
	
	private static SponsorPay __instance = new SponsorPay();
	private static final String TAG = "SponsorPay"; 
	private MessageDigest _sha1;
	private boolean _isInitiialized = false;

	/**
	 * Static, and refreshed by every instance() call when AffiliateManager reports the id ready;
	 * otherwise the last value, or null, stays in place.
	 */
	private static String APP_ID;
	private static String API_KEY;
	private static final String APP_ID_ADV = "YOUR_SPONSORPAY_ADV_APP_ID"; 	
	
	
	private String _deviceId;
	private String _userId;
	
	public static SponsorPay instance(){
        if (AffiliateManager.instance().isAdNetworIdReady(AdNetworkType.ADN_SPONSORPAY)){
            APP_ID =  AffiliateManager.instance().getAdNetworkId(AdNetworkType.ADN_SPONSORPAY, null);
            API_KEY = AffiliateManager.instance().getAdNetworkSecret(AdNetworkType.ADN_SPONSORPAY, null);
        }
		return __instance;
	}
	
	/**
	 * If SHA-1 is unavailable, the exception is only printed and _sha1 stays null.
	 */
	private SponsorPay(){
        try {
			_sha1 = MessageDigest.getInstance("SHA1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs once: the flag is set even when no device id was found, so later calls never retry the
	 * lookup. The user id falls back to DeviceExtra's device id only when none was set before.
	 */
	private void initData(Context context){
		initDeviceId(context);
		
		if(_userId == null)
			_userId = DeviceExtra.getDeviceId(context);
		_isInitiialized = true;
	}
	
	private void initDeviceId(Context context){
		if(_deviceId == null){
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			_deviceId = telManager.getDeviceId();

			// Empty, "0" and all-zero telephony ids are treated as absent, so the ANDROID_ID
			// setting is tried instead.
			if(_deviceId != null && (_deviceId.length() == 0 || _deviceId.equals("0") || _deviceId.equals("000000000000000")))
				_deviceId = null;
				
			
			if (_deviceId == null){
		    	_deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (_deviceId == null){
				// Leaves _deviceId null, and the URLs then carry the text null for device_id,
				// since String.format prints null arguments that way.
				Log.e(TAG, "Init data error: deviceId is NULL");
				return;
			}
		}
	}	
	
	public void register(Context context,boolean isPublisher){
		try{
            if (isPublisher){
				 String appId = APP_ID;
			}
		}catch (Throwable e) {
            e.printStackTrace();
		}
	}
	
	
	@Override
	public String getUrl(Context context, String userid){
		if(!_isInitiialized){
			initData(context);
		}
		
		// An empty or null userid is replaced by the stored default user id. android_id always
		// comes from DeviceExtra, apart from the device_id resolved above.
		String url = String.format(SERVER_URL, StringExtra.isNullOrEmpty(userid) ? _userId: userid, APP_ID, _deviceId, DeviceExtra.getDeviceId(context));
		return url;
	}
	
	/**
	 * Synchronized because the one MessageDigest is shared and keeps state between reset, update
	 * and digest. Returns null when APP_ID is unset or the download fails.
	 */
	public synchronized String getXmlFeed(Context context, String userid){
		if(APP_ID == null) {
			Ln.w("fc_offerwall", "* * * Warning - SponsorPay.getXmlFeed() - APP_ID is null");
			return null;
		}
		
		if(!_isInitiialized){
			initData(context);
		}

		_sha1.reset();
		
		userid = AffiliateManager.instance().getUserIdForAdnetworks(userid);
		
		// Locale.US keeps the %d timestamp in ASCII digits, and the keys stay in this fixed order
		// because the hash is computed over this exact string. The timestamp is in whole seconds:
		// for example, 12345678 ms gives 12345.
		String query = String.format(Locale.US, "android_id=%s&appid=%s&device_id=%s&locale=%s&timestamp=%d&uid=%s",
				DeviceExtra.getDeviceId(context), APP_ID, _deviceId, Locale.getDefault().getLanguage(), (System.currentTimeMillis() / 1000), userid);
		
		Ln.d("fc_offerwall", "SponserPay Query: %s", query);
		String feed = null;

		// The hash key is the SHA1 of the query followed by the API key
		String hashInput = query + "&" + API_KEY;
		// getBytes uses the platform default charset, so the hash covers exactly those bytes of
		// the query, the separator and API_KEY.
		_sha1.update(hashInput.getBytes());
		byte[] digest = _sha1.digest();
		
		String hash = StringExtra.toHexString(digest);

		// The same query that was hashed is sent, with the hex digest appended as hashkey, so any
		// change to the query must happen before hashing.
		String url = String.format("http://api.sponsorpay.com/feed/v1/offers.xml?%s&hashkey=%s", query, hash);
		
		Ln.d("fc_offerwall", "SponsorPay XML Feed:\n%s", url);
		
		try {
			feed = WebExtra.getRemoteContent(url);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return feed;
	}
}
