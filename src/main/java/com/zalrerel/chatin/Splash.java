/*
 * Entry screen: wires the login and register buttons, then after a one-second delay tries
 * automatic login in a background task behind a progress dialog. When isConnected holds
 * afterwards, the SDK main screen opens and this one finishes; otherwise the login button is made
 * visible.
 */
package com.zalrerel.chatin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

public class Splash extends Activity implements View.OnClickListener{
	/**
	 * Delay in milliseconds, as postDelayed expects.
	 */
	private static int SPLASH_TIME_OUT = 1000;
	private Button login, register;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		login = (Button) findViewById(R.id.bt_login);
		login.setOnClickListener(this);
		register = (Button) findViewById(R.id.bt_register);
		register.setOnClickListener(this);
		
		new Handler().postDelayed(new Runnable() {
			 
            /*
             * Shows the splash screen for a short delay, then tries to
             * log in automatically.
             */
 
            @Override
            public void run() {
            	
            	try {
            		new AsyncTask<String, String, String>() {
            			ProgressDialog pDialog;
            			@Override
            			protected void onPreExecute() {
            				super.onPreExecute();
            				pDialog = ProgressDialog.show(Splash.this, "", "Please wait..");
            			}
            			@Override
            			protected String doInBackground(
            					String... params) {
            				// Auto-login is attempted only when not already connected, and runs
            				// off the main thread.
            				if(!isConnected()){
            					SCCoreFacade.instance().autoLoginIfPossible(Splash.this, true);
            				}
            				return null;
            			}

            			@Override
            			protected void onPostExecute(String result) {
            				// Dismissing only when shown avoids errors if the dialog was never
            				// displayed or is already closed.
            				if (pDialog != null && pDialog.isShowing()) {
            					pDialog.dismiss();
            				}
            				super.onPostExecute(result);
            				// Connection is checked again after the attempt, so a failed or
            				// skipped auto-login falls back to the login button.
            				if(isConnected()){
                				startMainActivity();
                			}
            				else{
            					// Login Screen
            					login.setVisibility(View.VISIBLE);
            				}
            			}		
            		}.execute("");

            	} catch (Exception e) {
            		e.printStackTrace();
            		// If starting the task throws, the login button is shown so the user can still
            		// sign in manually.
            		login.setVisibility(View.VISIBLE);
            	}
            }
        }, SPLASH_TIME_OUT);
	}
	
	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.bt_login:
			it = new Intent(this, CustomSCLoginFragmentActivity.class);
    		it.putExtra("sc_extra_layout", R.layout.sc_login);
    		startActivity(it);
			break;
		case R.id.bt_register:
			it = new Intent(this, CustomSCRegisterFragmentActivity.class);
    		it.putExtra("sc_extra_layout", R.layout.sc_register);
    		startActivity(it);
			break;

		default:
			break;
		}
	}

	
	 /**
	  * All three must hold: connected to the service, session valid, and device online; any false
	  * one means not connected.
	  */
	 private boolean isConnected() {
	        return SCCoreFacade.instance().isConnectedToService() &&
	                SCCoreFacade.instance().isSessionValid() && SCCoreFacade.isOnline();
	    }
	 
	 private void startMainActivity(){
		 	C2CallSdk.instance().getStartControl().openMain(Splash.this);
		 	// Finishing removes the splash from the back stack, so Back from the main screen does
		 	// not return here.
		 	finish();
	 }

}
