/*
 * Shows a web page for ordering a DID inside an HTML5 web view. The page address comes from the
 * intent, or else is built from the service session id and the default locale, with a compile-time
 * flag choosing the test or live host. The web view's state is saved and restored with the
 * activity, so a recreation does not reload the page.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.gui.html.SCHTML5WebView;

import java.util.Locale;

public class SCDIDActivity extends Activity {
	private SCHTML5WebView _webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
		// requestFeature must be called before any content is set, which is why it comes ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setTitle(getString(R.string.sc_order_did_title));
		initWebView();

		final String sessionId = C2CallServiceMediator.instance().getSessionId();
		// Without a session id the method returns before loading a page and before setting the
		// content view.
		if(StringExtra.isNullOrEmpty(sessionId)){
			Ln.e("fc_error", "onManageDidClicked() - sessionId is invalid: %s", sessionId);
			return;		
		}
		

		String url = getIntent().getStringExtra("sc_extra_data_url");
		if(StringExtra.isNullOrEmpty(url)){
			url = String.format((CompileTimeCondition.USE_TEST_DID ?
							"http://test.vendor.example/didmobile/index.html?fc_sessionkey=%s&locale=%s" 
							: 
							"http://www.vendor.example/didmobile/index.html?fc_sessionkey=%s&locale=%s"
							), 
							sessionId, Locale.getDefault().toString());
		}
		
		// the url may carry the session key, so it is not logged
		Ln.d("fc_tmp", "Loading DID url");
		
		// On recreation the page is not loaded again; onRestoreInstanceState brings back the web
		// view's saved state instead.
		if(savedInstanceState == null){
			_webview.loadUrl(url);
		}
		
	    // The web view supplies its own wrapping layout, and that layout becomes the content view.
	    setContentView(_webview.getLayout());	    
	}
	
	private void initWebView() {
		_webview = new SCHTML5WebView(this);
	}	  

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		_webview.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		_webview.restoreState(savedInstanceState);
	}


}
