/*
 * WebView client for an offer wall page that tells its listener when a page has loaded and routes
 * link clicks. Navigation to the two listed hosts stays inside the view and marks the page as
 * redirected. Any other URL counts as an offer click: it goes to the listener and is not loaded.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belmevia.sdk.lib.util.LOG;

public class OfferWallWebViewClient  extends WebViewClient {
	private IOfferWallListener _offerClickedListener;
	private PageState _pageState;

	public OfferWallWebViewClient(IOfferWallListener listener){
		_offerClickedListener = listener;
	}	
	
	@Override
	public void onPageStarted (WebView view, String url, Bitmap favicon) {
		_pageState = PageState.Started;
	}
	
	@Override
	public void onPageFinished (WebView view, String url) {
		// The listener hears onOffersLoaded only when the page's start was recorded and no
		// redirect to a listed host has been marked since.
		if(_pageState == PageState.Started){
			_offerClickedListener.onOffersLoaded();
		}
	};
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = true;
		if(url.contains("panel.gwallet.com") || url.contains("iframe.sponsorpay.com")){
			_pageState = PageState.Redirected;
			view.loadUrl(url);
			result = false;
		} else {
			// offer click
			if(_offerClickedListener != null){
				LOG.d("tmp", "shouldOverrideUrlLoading - OnOfferClicked");
				_offerClickedListener.onOfferClicked(url);
			}			
		}
		// Returning true stops the WebView from navigating to the clicked offer URL.
		return result;
	}
	
	
	private enum PageState{
		Redirected, Started
	}
}
