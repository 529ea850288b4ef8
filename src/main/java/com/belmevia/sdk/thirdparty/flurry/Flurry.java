/*
 * Static facade the SDK calls for Flurry analytics and ads, delegating to one
 * DefaultFlurryProvider held as an IFlurry. The Flurry API key comes from AffiliateManager, read
 * at class load and again by initID once the ad-network id is ready. Session starts need that key,
 * the readiness flag and the compile-time switch. Events and errors need only the switch, and the
 * provider itself checks whether Flurry is loaded. Ad calls pass straight through without the
 * switch.
 */
package com.belmevia.sdk.thirdparty.flurry;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.ads.AdSpaceId;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AdSpace;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;
import com.belmevia.sdk.lib.util.extra.ThreadExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdkextra.pub.IFlurry;

import java.util.HashMap;
import java.util.Map;

public class Flurry {
	/***************************************
	 * members
	 **************************************/
	private static IFlurry __instance = new DefaultFlurryProvider();
	
	/**
	 * Flurry API key; stays null until AffiliateManager reports the Flurry id as ready, and
	 * onStartSession does nothing while it is null.
	 */
	private static String __id;
	/**
	 * Start calls minus end calls, kept only for logging; onEndSession decrements whenever the
	 * switch is on, whether or not a matching start passed its checks.
	 */
	private static int __startEndCount;

	/***************************************
	 * public methods
	 **************************************/

	static {
		
		if(AffiliateManager.instance().isAdNetworIdReady(AdNetworkType.ADN_FLURRY)) {
			__id = AffiliateManager.instance().getAdNetworkId(AdNetworkType.ADN_FLURRY, "YOUR_FLURRY_API_KEY");
		}
		
		Ln.d("fc_flurry", "Flurry.<init> - AppId: %s", __id);
		
		__startEndCount = 0;
	}
	
	public static void initID() {
		if(AffiliateManager.instance().isAdNetworIdReady(AdNetworkType.ADN_FLURRY)) {
			__id = AffiliateManager.instance().getAdNetworkId(AdNetworkType.ADN_FLURRY, "YOUR_FLURRY_API_KEY");
		}

	}
	
	public static void onStartSession(Context context) {
		if(!DefaultFlurryProvider.isFlurryAvailable())
			return;
		
		boolean isReady = AffiliateManager.instance().isAdNetworIdReady(AdNetworkType.ADN_FLURRY);
		
		Ln.d("fc_flurry", "Flurry.onStartSession() - id: %s, isReady: %b", __id, isReady);
		
		// __id must already be set by the static block or by initID; initID then re-reads it so
		// the session starts with the current key.
		if(__id != null &&  isReady && CompileTimeCondition.ENABLE_FLURRY) {
			initID();
			__instance.onStartSession(context, __id);
			__startEndCount++;
			Ln.d("fc_flurry", "Flurry.onStartSession() - %d", __startEndCount);
		}
		
	}
	
	public static void onEndSession(Context context) {
		if(!DefaultFlurryProvider.isFlurryAvailable())
			return;
		
	    if(CompileTimeCondition.ENABLE_FLURRY) {
			__instance.onEndSession(context);
			__startEndCount--;
			Ln.d("fc_flurry", "Flurry.onEndSession() - %d", __startEndCount);
	    }

	}
	
	public static void onEvent(final FlurryEventType evt, final String paramName, final String paramVal) {
		try {
			
			if(CompileTimeCondition.ENABLE_FLURRY) {
				// Sends one parameter pair: onEvent(CallOut, "type", "pstn") reports event
				// "CallOut" with {type=pstn}. A null evt throws inside the try and is only
				// printed.
				Map<String, String> params = new HashMap<String, String>();
				params.put(paramName, paramVal);
				__instance.onEvent(evt.value(), params);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	public static void onEvent(final FlurryEventType evt) {
		try {
			if(CompileTimeCondition.ENABLE_FLURRY) {
				__instance.onEvent(evt.value());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports an unhandled exception as a Flurry error
	 * 
	 * @param exception the exception to report
	 */
	public static void onUnhandledException(Throwable exception) {
		if(exception != null) {
			try {
				String msg = ThreadExtra.stackTraceToString(exception.getStackTrace(), 0, "com.belmevia");
				// Debug builds report under a separate error id, so their crashes stay apart from
				// release crashes.
				String errId = C2CallSdk.instance().isDebug() ? "DebugCrash" : "Crash";
				String clsName = exception.getClass().getName();
				
				onError(errId, msg, clsName);
				
				Ln.d("fc_flurry", "onUnhandledException() - %s / %s", clsName, msg);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void onError(final String errId, final String message, final String cls) {
		Ln.d("fc_tmp", "Flurry.onError() - %s");
		try {
			
			if(CompileTimeCondition.ENABLE_FLURRY) {
				__instance.onError(errId, message, cls);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * ********************************* Public SDK-Methods
	 * *******************************************
	 */

	public static void showBanner(Activity context, AdSpace adspace,
			ViewGroup container) {
		// The type string and name are forwarded unchecked; DefaultFlurryProvider rejects nulls
		// and non-banner types.
		__instance.showBanner(context, adspace.getType(), adspace.getName(), container);

	}

	public static void showInterstitial(final Activity activity, AdSpaceId id) {
		__instance.showInterstitial(activity, id.value());
	}

	
}
