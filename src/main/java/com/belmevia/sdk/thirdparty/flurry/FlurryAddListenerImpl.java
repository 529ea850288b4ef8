/*
 * Receives FlurryAds callbacks for an ad fetch and manages the view the ad is shown in. The
 * context and the target view are held through weak references, so a pending listener does not
 * keep an activity or its views reachable. When an ad arrives, it is displayed into the target
 * view. When an ad closes, the view is detached from its parent, which removes the holder that
 * showInterstitial added.
 */
package com.belmevia.sdk.thirdparty.flurry;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;

import java.lang.ref.WeakReference;

 class FlurryAddListenerImpl implements FlurryAdListener {
    private final WeakReference<Context> _contextRef;
    private final WeakReference<ViewGroup> _adSpaceViewRef;

    public FlurryAddListenerImpl(Context context, ViewGroup adspaceView) {
        _contextRef = new WeakReference<Context>(context);
        _adSpaceViewRef = new WeakReference<ViewGroup>(adspaceView);

    }

    @Override
    public void onAdClicked(String adSpace) {
        Log.d("fc_flurry", "FlurryAddListenerImpl.onAdClicked()");

    }

    @Override
    public void onAdClosed(String adSpace) {
        Log.d("fc_flurry", "FlurryAddListenerImpl.onAdClosed()");
        Context ctx = _contextRef.get();
        ViewGroup adspaceView = _adSpaceViewRef.get();

        // There is nothing to remove if either referent was collected; the parent check skips
        // views that are already detached.
        if(ctx != null && adspaceView != null) {
            if(adspaceView.getParent() != null) {
                ((ViewGroup)adspaceView.getParent()).removeView(adspaceView);
            }
        }

    }

    @Override
    public void onAdOpened(String adSpace) {
        Log.d("fc_flurry", "FlurryAddListenerImpl.onAdOpened()");

    }

    @Override
    public void onApplicationExit(String adSpace) {
        Log.d("fc_flurry", "FlurryAddListenerImpl.onApplicationExit()");

    }

    @Override
    public void onRenderFailed(String adSpace) {
        Log.d("fc_flurry", "FlurryAddListenerImpl.onVideoCompleted()");

    }

    @Override
    public void onVideoCompleted(String adSpace) {

    }

    @Override
    public boolean shouldDisplayAd(String adSpace, FlurryAdType flurryAdType) {
        Log.d("fc_flurry", "FlurryAddListenerImpl.shouldDisplayAd()");
        // Every ad offered is accepted, whatever its space or type.
        return true;
    }

    @Override
    public void spaceDidFailToReceiveAd(String adSpace) {
        Log.d("fc_flurry", "FlurryAddListenerImpl.spaceDidReceiveAd()");

    }

    @Override
    public void spaceDidReceiveAd(String adSpace) {
        Log.d("fc_flurry", "FlurryAddListenerImpl.spaceDidReceiveAd() - context: " + _contextRef.get());
        Context context = _contextRef.get();
        if (context != null) {
            ViewGroup view = _adSpaceViewRef.get();
            // If the original view was collected, a fresh unattached FrameLayout is used so that
            // displayAd still gets a non-null container.
            if(view == null) {
                view = new FrameLayout(context);
            }
            FlurryAds.displayAd(context, adSpace, view);
        }
    }
}
