/*
 * Runs a background service that, once started, listens for a lock-overlay broadcast and opens the
 * activity that the broadcast names. Starting the service registers a receiver for that single
 * action, and destroying the service unregisters it, so a start must come before the destroy. When
 * the broadcast arrives, the activity class is resolved by name from a string extra, and an
 * optional bundle extra is copied onto the launch intent. Binding is not supported.
 */
package com.belmevia.sdk.pub.services.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.belmevia.lib.androidlog.Ln;

public class SCOverlayService extends Service {
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Ln.d("fc_tmp", "SCOverlayService.onCreate()");

	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Ln.d("fc_tmp", "SCOverlayService.onStartCommand()");
		
		registerOverlayReceiver();
		// If the system kills the service, it is not recreated, so the receiver stays unregistered
		// until the service is started again.
		return Service.START_NOT_STICKY;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Ln.d("fc_tmp", "SCOverlayService.onDestroy()");
		unregisterOverlayReceiver();
		super.onDestroy();
	}
	
	private BroadcastReceiver overlayReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Ln.d("fc_tmp", "SCOverlayService.onReceive()");
			
			final String action = intent.getAction();
			Ln.d("fc_tmp", "SCOverlayService.onReceive() - action: %s", action);
			if("com.belmevia.sdk.action.SHOW_LOCK_OVERLAY".equals(action)){
				showOverlayActivity(context, intent);
			} 
		}
	};
	
	private void registerOverlayReceiver(){
		Ln.d("fc_tmp", "SCOverlayService.registerOverlayReceiver()");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belmevia.sdk.action.SHOW_LOCK_OVERLAY");
		
		// From API 33 the not-exported flag keeps broadcasts from other apps out. Below that,
		// senders must hold the permission named after this package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.overlayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.overlayReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		
	}
	
	private void unregisterOverlayReceiver(){
		unregisterReceiver(this.overlayReceiver);
	}
	
	private void showOverlayActivity(Context context, Intent data){
		final String cls = data.getStringExtra("sc_extra_data_lockoverlay_activity");
		Ln.d("fc_tmp", "SCOverlayService.showOverlayActivity() - class: %s", cls);
		// An empty name is rejected the same way as a missing one. The exception is raised inside
		// onReceive.
		if(cls == null || cls.isEmpty()){
			throw new IllegalArgumentException("Extra data 'sc_extra_data_lockoverlay_activity' must not be null");
		}

		Class<?> c = null;
		try {
			// The extra must hold a fully qualified class name.
			c = Class.forName(cls);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Class not found: " + cls);
		}
		final Intent intent = new Intent(context, c);
		// NEW_TASK lets the activity start from the receiver's non-activity context. CLEAR_TOP
		// reuses an existing instance of the activity and removes any activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// This bundle is optional, and its entries become the activity's extras.
		final Bundle overlayExtras = data.getBundleExtra("sc_extra_data_lockoverlay_data");
		if(overlayExtras != null){
			intent.putExtras(overlayExtras);
		}
		
		context.startActivity(intent);
	}
}
