// Stand-in for the maker's SDK-extra library: the analytics/ads interface the SDK reports through
// (implemented by the project's DefaultFlurryProvider).
package com.belmevia.sdkextra.pub;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

public interface IFlurry
{
    void onStartSession(Context context, String id);

    void onEndSession(Context context);

    void onEvent(String evt, Map<String, String> params);

    void onEvent(String evt);

    void onError(String errId, String message, String cls);

    void showInterstitial(Activity activity, String adspace);

    void showBanner(Activity activity, String adSpaceTypeString, String adSpaceName, ViewGroup bannerContainer);
}
