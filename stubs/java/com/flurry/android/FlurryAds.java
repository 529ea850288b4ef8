// Stand-in for Flurry's ads API: there are never any ads. A fetch tells the listener that the ad
// space received none; displaying shows nothing.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public class FlurryAds
{
    private static FlurryAdListener __listener;

    public static void setAdListener(FlurryAdListener listener)
    {
        __listener = listener;
    }

    public static void fetchAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size)
    {
        FlurryAdListener listener = __listener;
        if (listener != null) {
            listener.spaceDidFailToReceiveAd(adSpace);
        }
    }

    public static void displayAd(Context context, String adSpace, ViewGroup container)
    {
    }
}
