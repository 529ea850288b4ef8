/*
 * Builds RadiumOne offer-wall URLs and fetches the offer feed. instance() refreshes the
 * application id from AffiliateManager whenever that id is ready. initData is lazy: it may replace
 * the id with APPLICATION_ID manifest metadata, then resolves a device id, a track id and a
 * country code. getUrl and getXmlFeed call initData until it completes and fill the same query
 * template. getUrl puts the device id in the userId slot, while getXmlFeed uses the hashed user id
 * and asks for XML.
 */
package com.belmevia.sdk.thirdparty.radiumone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.thirdparty.common.IWebViewProvider;

import java.util.Locale;

/**
 * <p>
 * Implementation of the RadiumOne adnetwork offer feed.
 * </p>
 *
 */
public class RadiumOne implements IWebViewProvider {

    public static final String SDK_VERSION = "1.1";
	private static final String TAG = "fc_offerwall";
	private static final String OS_NAME = "Android";

	private static final int RETRY_DIALOG = 1;
	private static RadiumOne __instance = new RadiumOne();

	public static RadiumOne instance() {
		if (AffiliateManager.instance().isAdNetworIdReady(AdNetworkType.ADN_RADIUMONE)) {
			// Runs on every instance() call, so a later manifest value set by initData can be
			// replaced again here.
			__instance._applicationId = AffiliateManager.instance().getAdNetworkId(AdNetworkType.ADN_RADIUMONE, null);
		}
		return __instance;
	}

	public static final String SERVER_URL = "http://panel.gwallet.com/network-node/impression?appId=%s&userId=%s&panelId=10&countryCode=%s&sdk=%s&deviceName=%s&osName=%s&osVersion=%s&screenDensity=%s";

	// AppId for Getwallet-Account
	private String _applicationId = null;
	private String _deviceId;
    private String _trackId;
	// ISO Country code like US, DE or GB
	private String _countryCode;
	
	private final String density = "";

	private boolean _isInitialized = false;

		
	private RadiumOne() {
	}

	private void initData(Context context) {
		Ln.d(TAG, "RadiumOne.initData()");
		final PackageManager manager = context.getPackageManager();

		try {
			ApplicationInfo ai = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (ai != null && ai.metaData != null) {
				String appId = ai.metaData.getString("APPLICATION_ID");
				if (appId != null && !appId.equals("")) {
					_applicationId = appId.trim();
					Ln.d(TAG, "RadiumOne - appid: %s", _applicationId);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Init data error: " + e.getMessage());
			// Returns without setting _isInitialized, so the next getUrl or getXmlFeed call
			// retries the whole initialization.
			return ;
		}
		
		
		if (_deviceId == null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    	_deviceId = tm.getDeviceId();
			// Any device id equal to one of the listed literals counts as absent, which triggers
			// the fallback to Settings.Secure.ANDROID_ID.
			if (
				_deviceId != null &&
				(	_deviceId.length() == 0 || 
					_deviceId.equals("0") || 
					_deviceId.equals("000000000000000") 
				)
			) {
				_deviceId = null;
			}
		    if (_deviceId == null) {
		        _deviceId = Settings.Secure.getString(
		                context.getContentResolver(),
		                Settings.Secure.ANDROID_ID);
		    }
			if (_deviceId == null) {
				Log.e(TAG, "Init data error: deviceId is NULL");
				// Like the earlier failure, this leaves _isInitialized false so initialization is
				// retried later.
				return;
			}
		}

		if(_trackId == null) {
			_trackId = DeviceExtra.getDeviceId(context);
		}
		
	    // CompileTimeCondition.RADIUMONE_FAKE_USA forces "US"; otherwise the default locale's
	    // country, such as "DE", is used.
	    _countryCode = CompileTimeCondition.RADIUMONE_FAKE_USA ? "US" : Locale.getDefault().getCountry();
				
		_isInitialized = true;
	}

	@Override
	public String getUrl(Context ctx, String userid) {
        if (!_isInitialized) {
            initData(ctx);
        }

        AffiliateManager.instance().getUserIdForAdnetworks(userid);
		
		// The device id fills the userId placeholder here, whereas getXmlFeed fills it with the
		// hashed user id.
		String url = String.format(SERVER_URL,
				_applicationId, 
				_deviceId, 
				_countryCode,
				SDK_VERSION,
				Build.DEVICE,
				OS_NAME,
				Build.VERSION.SDK_INT,
				density
				);
		url += (_trackId==null ? "" : ("&trackId="+_trackId));

		return url;
	}
	
	public String getXmlFeed(Context context, String userid) {
		String result = null;
		
		// With no application id, no request is made and null is returned.
		if (_applicationId == null) {			
			Ln.w(TAG, "* * * Warning: RadiumOne.getXmlFeed() - APP_ID is null");
		}
		else {				
			// Make sure service is initialized...
			if (_isInitialized == false) {
				initData(context);
			}

			String userHash = AffiliateManager.instance().getUserIdForAdnetworks(userid);

			String url = String.format(SERVER_URL,
					_applicationId,
					userHash,
					_countryCode,
                    SDK_VERSION,
					Build.DEVICE,
					OS_NAME,
					Build.VERSION.SDK_INT,
					density
					);
			url += (_trackId == null ? "" : ("&trackId=" + _trackId));
			// Appended after trackId; this is the only query difference from getUrl besides the
			// user id.
			url += "&format=xml";
			
			Ln.d(TAG, "RadiumOne Offer Feed:\n%s", url);
			try {
				result = WebExtra.getRemoteContent(url);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
		
		return result;
	}

}
