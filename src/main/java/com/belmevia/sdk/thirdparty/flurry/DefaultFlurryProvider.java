/*
 * Wraps the Flurry analytics and ad SDK behind IFlurry, and each session, event and ad call first
 * checks whether the Flurry classes are loaded. The static check looks up FlurryAgent by
 * reflection once, caches the answer in a shared static flag and, on that first lookup, turns on
 * verbose Flurry logging. Session, event and error calls forward to FlurryAgent, and the event and
 * error calls catch and print exceptions. The two ad methods bind a FlurryAddListenerImpl to the
 * target view, register it with FlurryAds, then ask FlurryAds to fetch an interstitial or banner
 * into that view.
 */
package com.belmevia.sdk.thirdparty.flurry;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdSpaceType;
import com.belmevia.sdkextra.pub.IFlurry;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public class DefaultFlurryProvider implements IFlurry {
    /**
     * Null until the first availability check, then holds the cached answer used by every instance
     * and by Flurry's static methods.
     */
    private static Boolean  __isFlurryAvailable;

    public static boolean isFlurryAvailable() {
        // A cached answer returns here, so the logging setup below runs only on the call that did
        // the lookup.
        if(__isFlurryAvailable != null)
            return __isFlurryAvailable;
        else {
            try {

                // A missing class throws ClassNotFoundException, which the catch below turns into
                // false.
                Class<?> cls = Class.forName("com.flurry.android.FlurryAgent");
                __isFlurryAvailable = cls != null;

            } catch(Exception e) {
                e.printStackTrace();
                __isFlurryAvailable = false;
            }
        }

        Ln.d("fc_flurry", "DefaultFlurryProvider - Flurry available: %b", __isFlurryAvailable);

        // Reached only on the first check; enables verbose Flurry logging once the library is
        // known to be loaded.
        if(__isFlurryAvailable) {
            Ln.d("fc_flurry", "DefaultFlurryProvider.isFlurryAvailable() - enabling logging");
            FlurryAgent.setLogEnabled(true);
            FlurryAgent.setLogEvents(true);
            FlurryAgent.setLogLevel(Log.VERBOSE);
        }
        return __isFlurryAvailable;
    }

    public DefaultFlurryProvider() {
    }


    public void onStartSession(Context context, String id) {
        if(isFlurryAvailable()) {
            Ln.d("fc_flurry", "DefaultFlurryProvider.onStartSession() - id: %s", id);

            FlurryAgent.onStartSession(context, id);
        }
    }

    public void onEndSession(Context context) {
        if(isFlurryAvailable()) {
            Log.d("fc_flurry", "endSession()");
            FlurryAgent.onEndSession(context);
        }
    }

    public void onEvent(String evt, Map<String, String> params) {
        if(isFlurryAvailable()) {
            // Exceptions from the Flurry call are printed and dropped, so they don't propagate to
            // the caller.
            try {
                Ln.d("fc_flurry", "DefaultFlurryProvider.onEvent() - event: %s, params: %s", evt, params);
                FlurryAgent.onEvent(evt, params);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(String evt) {
        if(isFlurryAvailable()) {
            try {
                Ln.d("fc_flurry", "DefaultFlurryProvider.onEvent() - evt: %s", evt);
                FlurryAgent.onEvent(evt);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String errId, String message, String cls) {
        if(isFlurryAvailable()) {
            try {
                Ln.d("fc_flurry", "DefaultFlurryProvider.onEvent() - errid: %s, message: %s, class: %s", errId, message, cls);
                FlurryAgent.onError(errId, message, cls);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showInterstitial(Activity activity , String adspace) {
        if(isFlurryAvailable()) {

            // This holder fills the activity's content area and receives the fullscreen ad;
            // FlurryAddListenerImpl removes it from its parent when the ad closes.
            final FrameLayout adHolder = new FrameLayout(activity);
            activity.addContentView(adHolder, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));


            FlurryAddListenerImpl listener = new FlurryAddListenerImpl(activity, adHolder);
            // The listener is registered before fetchAd so that callbacks for this fetch reach the
            // listener bound to this holder.
            FlurryAds.setAdListener(listener);
            FlurryAds.fetchAd(activity, adspace, adHolder, FlurryAdSize.FULLSCREEN);
        }
    }


    public void showBanner(final Activity activity, String adSpaceTypeString, String adSpaceName, ViewGroup bannerContainer) {
        if(isFlurryAvailable()) {
            Log.d("fc_flurry", "FlurryProvider.showBanner()" );
            // All three arguments must be non-null; otherwise only a warning is logged and nothing
            // is fetched.
            if(bannerContainer != null && adSpaceName != null && adSpaceTypeString != null) {
                try {
                    FlurryAddListenerImpl listener = new FlurryAddListenerImpl(activity, bannerContainer);
                    FlurryAds.setAdListener(listener);

                    // Only the bottom and top banner types choose a FlurryAdSize; any other type
                    // returns before fetchAd, so the listener is registered but nothing is
                    // fetched.
                    AdSpaceType adspaceType = AdSpaceType.create(adSpaceTypeString);
                    Log.d("fc_flurry", "FlurryProvider.showBanner() - adspaceType: " + adspaceType);
                    FlurryAdSize size;
                    switch(adspaceType) {
                        case AS_BANNER_BOTTOM:
                            size = FlurryAdSize.BANNER_BOTTOM;
                            break;

                        case AS_BANNER_TOP:
                            size = FlurryAdSize.BANNER_TOP;
                            break;

                        default:
                            return;
                    }
                    FlurryAds.fetchAd(activity, adSpaceName, bannerContainer, size);

                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("fc_flurry", "* * * Warning: Flurry.showBanner() - invalid data");
            }
        }
    }



}
