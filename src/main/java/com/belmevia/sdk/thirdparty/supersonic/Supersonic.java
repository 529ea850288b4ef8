/*
 * Builds an offer panel URL with the user id as applicationUserId and downloads it as JSON through
 * a stateless shared instance. getFeed first maps the id through AffiliateManager, while getUrl
 * formats whatever id it is given. A failed download is printed, and null is returned.
 */
package com.belmevia.sdk.thirdparty.supersonic;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.util.extra.WebExtra;
import com.belmevia.sdk.thirdparty.common.IWebViewProvider;

public class Supersonic implements IWebViewProvider {
	
	private static Supersonic __instance = new Supersonic();
	
	private static final String __url = "http://www.supersonicads.com/delivery/panel.php?pageSize=300&applicationUserId=%s&applicationKey=YOUR_SUPERSONIC_APPLICATION_KEY&format=json";
	
	public static Supersonic instance(){
		return __instance;
	}

	@Override
	public String getUrl(Context context, String userid) {
		String url = String.format(__url, userid);
		return url;
	}
	
	/**
	 * The mapping happens here and not in getUrl, so direct getUrl callers get the raw id in the
	 * URL.
	 */
	public String getFeed(Context context, String userid){
		userid = AffiliateManager.instance().getUserIdForAdnetworks(userid);		
		String url = getUrl(context, userid);
		String result = null;
		try {
			Ln.d("fc_offerwall", "Supersonic URL:\n%s", url);
			result = WebExtra.getRemoteContent(url);
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return result;
	}
}
