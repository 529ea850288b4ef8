// Stand-in for Flurry's ads API: the callbacks an ad listener receives.
package com.flurry.android;

public interface FlurryAdListener
{
    boolean shouldDisplayAd(String adSpace, FlurryAdType type);

    void spaceDidReceiveAd(String adSpace);

    void spaceDidFailToReceiveAd(String adSpace);

    void onAdOpened(String adSpace);

    void onAdClicked(String adSpace);

    void onAdClosed(String adSpace);

    void onApplicationExit(String adSpace);

    void onRenderFailed(String adSpace);

    void onVideoCompleted(String adSpace);
}
