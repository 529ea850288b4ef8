package com.belmevia.sdk.pub.gui.html;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView with JavaScript and DOM storage for HTML5 pages. It sits in its own layout, which the
 * activity sets as its content (getLayout); custom views such as full screen video are shown in
 * that layout over the page. Page progress is shown in the window's progress bar when the context
 * is an activity.
 */
public class SCHTML5WebView extends WebView {

	private final FrameLayout _layout;
	private View _customView;
	private WebChromeClient.CustomViewCallback _customViewCallback;

	public SCHTML5WebView(Context context) {
		super(context);

		_layout = new FrameLayout(context);
		_layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WebSettings s = getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setBuiltInZoomControls(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);

		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open in this view.
				return false;
			}
		});
		setWebChromeClient(new Html5ChromeClient());
	}

	public FrameLayout getLayout() {
		return _layout;
	}

	private void hideCustomView() {
		if (_customView != null) {
			_layout.removeView(_customView);
			_customView = null;
			setVisibility(View.VISIBLE);
			if (_customViewCallback != null) {
				_customViewCallback.onCustomViewHidden();
				_customViewCallback = null;
			}
		}
	}

	private class Html5ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (getContext() instanceof Activity) {
				// The window progress runs from 0 to 10000.
				((Activity) getContext()).setProgress(newProgress * 100);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (getContext() instanceof Activity && title != null) {
				((Activity) getContext()).setTitle(title);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (_customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			_customView = view;
			_customViewCallback = callback;
			setVisibility(View.GONE);
			_layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();
		}
	}
}
