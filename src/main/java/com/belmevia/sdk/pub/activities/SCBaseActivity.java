/*
 * Base activity for the SDK. It forwards each lifecycle step to an optional observer, remembers
 * the most recently resumed instance, and finishes itself on a broadcast that closeAllActivities()
 * sends to every registered instance. On creation it loads an object from GlobalStorage, keyed by
 * a UUID split into two longs in the intent extras. Back-key handling is split over onKeyDown and
 * onKeyUp through a tracking flag, and stays off until a subclass overrides
 * ignoreBackPressedHandling().
 */
package com.belmevia.sdk.pub.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.VisibilityManager;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.lib.util.storage.GlobalStorage;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.util.ViewServer;
import com.belmevia.sdk.thirdparty.flurry.Flurry;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class SCBaseActivity extends Activity {

	public final static String FINISH_ALL_ACTIVITIES_ACTION = "com.belmevia.app.android.friendcaller.FINISH_ALL_ACTIVITIES_ACTION";

	/**
	 * A weak reference, so the remembered activity can still be collected. It is set in onResume
	 * and not cleared in onPause or onDestroy, so getTopActivity() can return a paused or finished
	 * instance until the next resume or until collection.
	 */
	private static WeakReference<SCBaseActivity> __topActivity;
	
	public final static IntentFilter INTENT_FILTER = createIntentFilter();
	
	private static IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_ALL_ACTIVITIES_ACTION);		
		return filter;
	}
	
	protected void registerBaseActivityReceiver() {
		// Called once in onCreate and paired with the unregister in onDestroy. Unregistering a
		// receiver that is not registered throws, which onDestroy catches.
		registerReceiver(_baseActivityReceiver, INTENT_FILTER);
	}

	protected void unRegisterBaseActivityReceiver() {
		unregisterReceiver(_baseActivityReceiver);
	}	

	public class BaseActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	try {
	        	Ln.d("fc_wifi", "BaseActivityReceiver: %s", intent.getAction());
	            if (intent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTION)) {
					// The wake lock is taken just around finish() and released right after it in
					// the same call.
					WakeLockExtra.instance().acquirePartial(30000);
	            	finish();
					WakeLockExtra.instance().releasePartial();
	            }
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
    }		
	
	private final BaseActivityReceiver _baseActivityReceiver = new BaseActivityReceiver();
	
	public static void closeAllActivities(Context context) {
		 context.sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTION));
	}

	public static SCBaseActivity getTopActivity() {
		return __topActivity == null ? null : __topActivity.get();
	}
	
	private static boolean _test = false;
	
	private boolean _enableViewServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(C2CallSdk.activityStateObserver() != null) {
			C2CallSdk.activityStateObserver().onCreate(this, savedInstanceState);
		}
		
		// The view server is on only when the string resource equals "true", ignoring case. The
		// window is added in both onCreate and onResume and removed in onDestroy.
		_enableViewServer = "true".equalsIgnoreCase(getString(R.string.sc_enable_viewserver));
		if (_enableViewServer) {
			ViewServer.get(this).addWindow(this);
		}
		// Reads the extra data before the receiver is registered, so it is available to subclasses
		// from the end of onCreate.
		initExtraData();
		registerBaseActivityReceiver();
	}
	
	@Override
	protected void onResume() {
		Ln.d("fc_tmp", "BaseActivity.onResume() - Service available: %b / %s", C2CallServiceMediator.instance().isConnected(), C2CallServiceMediator.instance().isServiceRunning(this));
		// Stored before super.onResume(), so code running during the resume already sees this
		// instance as the top activity.
		__topActivity = new WeakReference<SCBaseActivity>(this);
		super.onResume();
		if(C2CallSdk.activityStateObserver() != null) {
			C2CallSdk.activityStateObserver().onResume(this);
		}
		VisibilityManager.instance().setVisible(this.getClass(), true);
		if (_enableViewServer) {
			ViewServer.get(this).addWindow(this);
		}
	}

	@Override
	protected void onPause() {
		// Hides the filter box before the activity becomes invisible. In this class showFilterBox
		// does nothing.
		showFilterBox(false);
		VisibilityManager.instance().setVisible(this.getClass(), false);
		if(C2CallSdk.activityStateObserver() != null) {
			C2CallSdk.activityStateObserver().onPause(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(C2CallSdk.activityStateObserver() != null) {
			C2CallSdk.activityStateObserver().onStart(this);
		}
		Flurry.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
		if(C2CallSdk.activityStateObserver() != null) {
			C2CallSdk.activityStateObserver().onStop(this);
		}
		Flurry.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {		
		if (_enableViewServer) {
			ViewServer.get(this).removeWindow(this);
		}		
		if(C2CallSdk.activityStateObserver() != null) {
			C2CallSdk.activityStateObserver().onDestroy(this);
		}
		super.onDestroy();
		try {
			unRegisterBaseActivityReceiver();
			System.gc();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the view tree depth first. It clears each background drawable's callback and recurses
	 * into all children before removing them, and errors from removeAllViews() are swallowed.
	 */
	private void unbindDrawables( View view ) {
			if ( view == null )
				return;
			
			if ( view.getBackground() != null ) {
				view.getBackground().setCallback( null );
			}
			
			if ( view instanceof ViewGroup ) {
				for( int i = 0; i < ((ViewGroup) view).getChildCount(); i++ ) {
					unbindDrawables( ((ViewGroup) view).getChildAt( i ) );
				}
				
				try {
				((ViewGroup) view).removeAllViews();
				}
				catch(Throwable t) {
				}
			}
	}
	
	
	
	private Object _extraData;
	private UUID _extraDataKey;
	public Object getExtraData() {
		return _extraData == null ? null : _extraData;
	}
	
	public UUID getExtraDataKey() {
		return _extraDataKey;
	}
	
	/**
	 * Both halves must be non-zero, and getLong yields 0 for a missing key. For example most=5 and
	 * least=0 leave the key and the data null. Because a soft reference may already be cleared,
	 * the key can be set while the data stays null.
	 */
	private void initExtraData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) { 
			long most = bundle.getLong("com.belmevia.app.android.friendcaller.dataMostSigBits");
			long least = bundle.getLong("com.belmevia.app.android.friendcaller.dataLeastSigBits");
			if(most != 0 && least != 0) {
				_extraDataKey = new UUID(most, least);
				SoftReference<Object> r = GlobalStorage.get(_extraDataKey);
				if(r != null) {
					_extraData = r.get();
				}
			}
		}
	}
	
	/**
	 * Returning true by default sends every key to the superclass. A subclass must return false to
	 * enable the back-key tracking below.
	 */
	protected boolean ignoreBackPressedHandling() {
		return true;
	}
	
	protected boolean ignoreSearchPressedHandling() {
		return true;
	}
	
	protected void resetBackPressedTrack() {
		_isTrackingBackButton = false;
	}
	
	protected void onBackButtonPressed() {
		
	}
	
	protected void onSearchPressed() {
		showFilterBox(true);
	}
	
	private void handleBackPressed() {
		onBackButtonPressed();
	}
	
	public void hideFilterKeyboard() {
		
	}
	
	public void showFilterBox(boolean value) {
		
	}
	
	private boolean isFilterBoxVisible() {
		return false;
	}
	
	protected boolean getHideFilterOnBackPressed() {
		return true;
	}
	
	private boolean _isTrackingBackButton = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Only the first, non-repeated back press is handled. It hides a visible filter box, or
		// else starts tracking so that the matching key-up fires onBackButtonPressed. Either way
		// the event is consumed.
		if(!ignoreBackPressedHandling() && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	    {
	        if(isFilterBoxVisible() && getHideFilterOnBackPressed()) {
	        	showFilterBox(false);
	        } else {
	        	_isTrackingBackButton = true;
	        }
	        return true;
	    } else {
	    	// Any other key cancels pending back tracking, so a back-down followed by another key
	    	// never fires the back handler.
	    	resetBackPressedTrack();
	    	if(!ignoreSearchPressedHandling() && keyCode == KeyEvent.KEYCODE_SEARCH) {
	    		onSearchPressed();
	    	}
	        return super.onKeyDown(keyCode, event);
	    }	    
	}		
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
	    // Fires the handler only when the matching key-down was tracked; the event is then
	    // reported as not handled (false).
	    if (!ignoreBackPressedHandling() && keyCode == KeyEvent.KEYCODE_BACK && _isTrackingBackButton)
	    {
	    	_isTrackingBackButton = false;
	    	handleBackPressed();
	    } else {
	    	result = super.onKeyUp(keyCode, event);
	    }
	    return result;
		
	}	
	
	private final IDataChangedListener<Boolean> _exitListener = new IDataChangedListener<Boolean>() {
		@Override
		public void onDataChanged(Boolean data) {
			// Finishes only on Boolean.TRUE. Null and false are ignored, and a failure in finish()
			// is printed rather than thrown.
			if(data != null && data) {
				try {
	            	Ln.d("fc_tmp", "onExit(): %s" + SCBaseActivity.this);
	            	finish();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Returns null unless a subclass supplies its root view.
	 */
	public View getView() {
		return null;
	}

}
