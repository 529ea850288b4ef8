/*
 * Restarts the SDK service on every broadcast it receives. When the login-on-startup preference is
 * set and credentials are stored, it also logs in again on a background thread. A quick-boot
 * power-off broadcast first closes the SDK and then still triggers the same restart.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.C2CallServiceManager;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class BootReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action != null){
			Ln.d("fc_tmp", "BootAction: %s", action);
			if(intent.getAction().equals("android.intent.action.QUICKBOOT_POWEROFF")){
				fastClose(context);
			}
		}		

		// Runs whatever the action is, including a null action.
		triggerRestart(context);
	}

	private static class BootThread extends Thread{
		@Override
		public void run() {
			// This work runs on its own thread so onReceive returns at once, and the service is
			// started before the login attempt reads the stored preferences.
			C2CallServiceManager.instance().start();
			String email = GlobalPrefs.instance().getString("sc_login_email", null);
			String password = GlobalPrefs.instance().getString("sc_login_password", null);
			Boolean loginOnStartup = 
					GlobalPrefs.instance().getBoolean(
							C2CallSdk.instance().getContext().getString(R.string.PrefLoginOnStartp), false);

			if(loginOnStartup && email != null && password != null){
				int res = C2CallServiceManager.instance().login(C2CallSdk.instance().getContext(), email, password);
				Ln.d("fc_tmp", "Initial login after boot: %d", res);
			}
		}
	}

	public static void triggerRestart(Context context){
		new BootThread().start();
	}
	public static void fastClose(Context context){
		C2CallSdk.instance().close(context);
	}

}
