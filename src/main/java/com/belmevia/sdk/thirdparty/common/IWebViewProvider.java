package com.belmevia.sdk.thirdparty.common;

import android.content.Context;

/**
 * An offer provider whose offer wall is a web page.
 */
public interface IWebViewProvider {
	String getUrl(Context context, String userid);
}
