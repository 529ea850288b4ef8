/*
 * Base activity that forwards each lifecycle callback to the SDK's activity state observer
 * whenever one is registered, and also drives a Flurry session, a per-class visibility flag and
 * optional ViewServer window registration. On the way up (create, start, resume) super runs first
 * and the observer second; on the way down (pause, stop, destroy) the observer and helpers run
 * before super, except that the Flurry session ends after super.onStop. The activity also serves
 * as its own loader handler context and provider, so loaders get this instance as both.
 */
package com.belmevia.sdk.pub.activities.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.VisibilityManager;
import com.belmevia.sdk.lib.util.extra.ResourcesExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.ViewServer;
import com.belmevia.sdk.thirdparty.flurry.Flurry;

/**
 * Base Activity that forwards its lifecycle to the sdk's activity state observer
 */
public abstract class SCBaseFragmentActivity extends Activity implements ILoaderHandlerContextProvider, ILoaderHandlerContext {

	/**
	 * Read once in onCreate and reused by onResume and onDestroy, so registration and removal
	 * follow the same setting.
	 */
	private boolean _enableViewServer;
	/**
	 * Layout id passed in the "sc_extra_layout" extra, or 0 when the intent carries none.
	 */
	private int _intentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(C2CallSdk.instance().getActivityStateObserver() != null){
			C2CallSdk.instance().getActivityStateObserver().onCreate(this, savedInstanceState);
		}
		_intentLayout = getIntent().getIntExtra("sc_extra_layout", 0);
		
		// Any casing of "true" in sc_enable_viewserver turns ViewServer on; every other value
		// leaves it off.
		_enableViewServer =  "true".equalsIgnoreCase(getString(R.string.sc_enable_viewserver));
		if(_enableViewServer){
			try{
				// Exceptions from ViewServer are only printed, so a ViewServer failure never stops
				// the activity from being created.
				ViewServer.get(this).addWindow(this);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns 0 before onCreate has run or when the extra was missing, so callers must treat 0 as
	 * "no layout given".
	 */
	public int getLayoutFromIntent() {
		return _intentLayout;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(C2CallSdk.instance().getActivityStateObserver() != null){
			C2CallSdk.instance().getActivityStateObserver().onStart(this);
		}
		// Paired with Flurry.onEndSession in onStop, so each visible period counts as one session.
		Flurry.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
		if(C2CallSdk.instance().getActivityStateObserver() != null){
			C2CallSdk.instance().getActivityStateObserver().onStop(this);
		}		
		super.onStop();
		Flurry.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() {
		if(_enableViewServer){
			try{
				ViewServer.get(this).removeWindow(this);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		if(C2CallSdk.instance().getActivityStateObserver() != null){
			C2CallSdk.instance().getActivityStateObserver().onDestroy(this);
		}		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(C2CallSdk.instance().getActivityStateObserver() != null){
			C2CallSdk.instance().getActivityStateObserver().onResume(this);
		}
		// The flag is keyed by the concrete subclass, not by this instance.
		VisibilityManager.instance().setVisible(getClass(), true);
		
		if(_enableViewServer){
			try{
				ViewServer.get(this).addWindow(this);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onPause() {
		// Cleared before the observer and super run, so anything reacting to onPause already sees
		// the class as hidden.
		VisibilityManager.instance().setVisible(getClass(), false);
		if(C2CallSdk.instance().getActivityStateObserver() != null){
			C2CallSdk.instance().getActivityStateObserver().onPause(this);
		}		
		super.onPause();
	};
	
	@Override
	public ILoaderHandlerContext getLoaderActivity() {
		return this;
	}
	
	@Override
	public Context getLoaderContext() {
		return this;
	}
	
	
	/**
	 * Static lookup of a resource id by its name, delegated to ResourcesExtra.
	 */
	public static int getId(String name){
		return ResourcesExtra.getId(name);
	}
	
}
