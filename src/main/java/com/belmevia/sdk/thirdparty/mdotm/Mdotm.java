/*
 * Builds the MdotM offer URL from the device id and fetches its content as a string. Despite the
 * method name, the URL requests JSON.
 */
package com.belmevia.sdk.thirdparty.mdotm;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.thirdparty.common.IWebViewProvider;

/**
 * <p>
 * Implementation of the mdotm adnetwork offer feed.
 * </p>
 *
 */
public class Mdotm implements IWebViewProvider {
    private static Mdotm __instance = new Mdotm();
    public static Mdotm instance() {
        return __instance;
    }

    @Override
    public String getUrl(Context ctx, String userid) {
        // The userid argument is not used; only the device id from DeviceExtra identifies the
        // caller.
        return "http://ads.mdotm.com/ads/offers.php?deviceid=" + DeviceExtra.getDeviceId(ctx) + "&appkey=YOUR_MDOTM_APP_KEY&fmt=json";
    }


    public String getXmlFeed(Context ctx, String userid) {
        String result = null;
        final String url = getUrl(ctx, userid);

        try {
            Ln.d("fc_offerwall", "MdotM URL:\n%s", url);
            // Any exception is printed and swallowed, leaving null as the result.
            result = WebExtra.getRemoteContent(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
