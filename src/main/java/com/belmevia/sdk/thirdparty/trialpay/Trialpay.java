/*
 * Formats an offer-feed URL with the user id as sid and downloads it through a stateless shared
 * instance. The id is used exactly as passed, with no AffiliateManager mapping. Any download
 * exception is printed, and null is returned.
 */
package com.belmevia.sdk.thirdparty.trialpay;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.thirdparty.common.IWebViewProvider;

public class Trialpay implements IWebViewProvider {
	
	private static Trialpay __instance = new Trialpay();
	
	public static Trialpay instance(){
		return __instance;
	}

	@Override
	public String getUrl(Context context, String userid) {
		String url = String.format("http://geo.tp-cdn.com/api/offerfeed/v1/?vic=YOUR_TRIALPAY_VIC&sid=%s", userid);
		return url;
	}
	
	public String getXmlFeed(Context context, String userid){
		String url = getUrl(context, userid);
		String xml = null;
		try {
			Ln.d("fc_offerwall", "Trialpay URL:\n%s", url);
			xml = WebExtra.getRemoteContent(url);
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return xml;
	}
}
