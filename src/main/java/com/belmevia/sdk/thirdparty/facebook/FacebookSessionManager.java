/*
 * Drives a Facebook login into the C2Call service through a process-wide singleton. login checks
 * the network, raises _fbSessionLock and calls authorize. authorize applies the stored token and
 * expiry and, if the session is still invalid, opens the Facebook dialog directly or through the
 * given Handler. The OnFbSessionListener callbacks record an error code and lower the lock, and
 * login waits on that lock. When the session is already valid, login lowers the lock itself and
 * then passes the access token to C2CallServiceManager. Results are the ERROR_ codes below, with 0
 * meaning success.
 */
package com.belmevia.sdk.thirdparty.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.C2CallServiceManager;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.extra.NetExtra;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookSessionManager 
{
	public static final int ERROR_NONE							= 0;
	public static final int ERROR_FB_SESSION_ERROR				= -1;	/* FacebookError */
	public static final int ERROR_FB_DIALOG_ERROR				= -2;   /* Illegal URL - UnknownHost, etc. */
	public static final int ERROR_FB_CANCEL						= -3;	/* user pressed back */
	public static final int ERROR_FB_TIMEOUT					= -4;	/* login timed out */		
	public static final int ERROR_NETWORK_UNAVAILABLE			= -100;	/* Network not available */
	public static final int ERROR_UNSPECIFIED					= -1000; /* Just some error, e.g. Exception */	
	
	/**
	 * Raised by login before authorize and lowered by any listener callback, by login when the
	 * session is already valid, or by authorize on an exception; login waits for it to become
	 * false.
	 */
	private final SimpleLock _fbSessionLock = new SimpleLock(false);	
	
	private static final FacebookSessionManager __instance = new FacebookSessionManager();
	
	public static FacebookSessionManager instance()
	{
		return __instance;
	}
	
	/**
	 * Returns true only when the restored session is already valid. When a dialog is started it
	 * returns false, and the outcome arrives through listener. The stored login email and password
	 * are cleared first in every case.
	 */
	private synchronized boolean authorize(final Activity context, final Facebook.DialogListener listener, Handler handler)	
	{
		boolean user = false;
		try
		{
			Ln.d("fc_onlinestatus", "FacebookSessionManager.authorize()");		
			
			GlobalPrefs.instance().putString("sc_login_password", null);
			GlobalPrefs.instance().putString("sc_login_email", null);
			
			String token = GlobalPrefs.instance().getString("sc_facebook_token", null);
			long expires = GlobalPrefs.instance().getLong("sc_facebook_token_expires", 0);
						
			if(token != null)
			{
				Ln.d("fc_onlinestatus", "FacebookSessionManager.authorize() - set token");
				FacebookManager.instance().setAccessToken(token);			
			}
			
			if(expires != 0)
			{
				Ln.d("fc_onlinestatus", "FacebookSessionManager.authorize() - set expires: %d (now: %d)", expires, System.currentTimeMillis());
				FacebookManager.instance().setAccessExpires(expires);
			}
			
			if(!FacebookManager.instance().isSessionValid())
			{
				Ln.d("fc_onlinestatus", "FacebookSessionManager.authorize() - Current session is invalid -> get a new session...");
				
				// Without a handler the dialog starts on the calling thread; with one, the call is
				// posted to the handler's thread and this method returns before it runs.
				if(handler == null)
					FacebookManager.instance().authorize(context, listener);
				else
				{
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							FacebookManager.instance().authorize(context, listener);							
						}
					});					
				}
			}
			else
			{
				user = true;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Lowering the lock lets login's wait end instead of waiting on a dialog that may
			// never have been opened.
			_fbSessionLock.setValue(false);
			user = false;
		}		
		
		return user;
	}


	/**
	 * With onlyUseGlobalPrefs true, the stored token and expiry are applied even when absent, so a
	 * null token and expiry 0 replace whatever the session held; otherwise only present values are
	 * applied. Returns false when the Facebook library is unavailable.
	 */
	public boolean checkExistingFacebookSession(boolean onlyUseGlobalPrefs)
	{		
		boolean user = false;
		
		if(FacebookManager.isAvailable())
		{			
			String token = GlobalPrefs.instance().getString("sc_facebook_token", null);
			long expires = GlobalPrefs.instance().getLong("sc_facebook_token_expires", 0);
			
			Ln.d("fc_onlinestatus", "FacebookSessionManager.checkExistingFacebookSession() - has token: %b, expires: %d", token != null, expires);		
			
			if(onlyUseGlobalPrefs || token != null)
				FacebookManager.instance().setAccessToken(token);

			if(onlyUseGlobalPrefs || expires != 0)
				FacebookManager.instance().setAccessExpires(expires);
			
			user = FacebookManager.instance().isSessionValid();
		}		
		
		return user;
	}

	
	public int login(final Activity context, Handler handler)
	{				
		int error = ERROR_NONE;
		
		Ln.d("fc_onlinestatus", "FacebookSessionManager.login()");		
		
		try
		{
			boolean timeout = true;
					
			if(NetExtra.getActiveNetwork(context) == null)
			{
				Ln.d("fc_onlinestatus", "FacebookSessionManager.login() - not network available -> return");
				return ERROR_NETWORK_UNAVAILABLE;
			}
					
			OnFbSessionListener listener = new OnFbSessionListener();
			_fbSessionLock.setValue(true);
						
			if(authorize(context, listener, handler)) 
			{
				Ln.d("fc_onlinestatus", "FacebookSessionManager.login() - is already authorized");
				_fbSessionLock.setValue(false);
			}
			
			// A false result from waitUntilFalse is treated as a timeout and reported as
			// ERROR_FB_TIMEOUT before the listener's code is checked.
			if(_fbSessionLock.waitUntilFalse(0))
				timeout = false;
			
			if(timeout)
			{
				Ln.d("fc_onlinestatus", "* * * Warning: FacebookSessionManager.login() - Timeout");
				error = ERROR_FB_TIMEOUT;
			}
			else if(listener.getError() != ERROR_NONE)
			{
				Ln.d("fc_onlinestatus", "* * * Warning: FacebookSessionManager.login() - Error: %d", listener.getError());
				error = listener.getError();
			}
			else
			{
				error = internalLogin(context);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			error = ERROR_UNSPECIFIED;
		}
		
		return error;
		
	}

	/**
	 * Logs into C2Call with the current Facebook token. Response 0 counts as success: it stores
	 * the remember-login and login-on-start flags and starts the services. Any other response
	 * becomes ERROR_UNSPECIFIED.
	 */
	private int internalLogin(final Activity context) 
	{		
		int error = ERROR_NONE;
		
		Ln.d("fc_onlinestatus", "FacebookSessionManager.internalLogin()");
		
		int _response = C2CallServiceManager.instance().login(context, FacebookManager.instance().getAccessToken(), false, true); 
		
		Ln.d("fc_onlinestatus", "FacebookSessionManager.internalLogin() - response: %d", _response);	
		
		final boolean bSuccess = (_response == 0);
											
		if(bSuccess)
		{
			Ln.d("fc_onlinestatus", "FacebookSessionManager.internalLogin() - success");
			
			GlobalPrefs.instance().putBoolean("sc_login_remember", true);
			GlobalPrefs.instance().putBoolean(context.getString(R.string.PrefLoginOnStartp), true);
			C2CallServiceManager.instance().startServices(context);
		}
		else
		{
			Ln.d("fc_onlinestatus", "* * * Warning: FacebookSessionManager.internalLogin() - error");
			
			error = ERROR_UNSPECIFIED;
		}
		
		return error;
	}



	/**
	 * A new instance is made for each login call. Each callback stores its error code before
	 * lowering the lock, so login reads the code only after its wait ends.
	 */
	private class OnFbSessionListener implements Facebook.DialogListener
	{

		private int _error = ERROR_NONE;
		
		public int getError() {
			return _error;
		}

		@Override
		public void onComplete(Bundle values) {
			
			Ln.d("fc_onlinestatus", "FacebookSessionManager.OnFbSessionListener - onComplete()");		
			
			_error = ERROR_NONE;
			_fbSessionLock.setValue(false);
		}

		@Override
		public void onFacebookError(FacebookError e) {
			
			Ln.d("fc_onlinestatus", "FacebookSessionManager.OnFbSessionListener - onFacebookError()");		
			
			_error = ERROR_FB_SESSION_ERROR;
			_fbSessionLock.setValue(false);
		}

		@Override
		public void onError(DialogError e) {

			Ln.d("fc_onlinestatus", "FacebookSessionManager.OnFbSessionListener - onError()");							
			
			_error = ERROR_FB_DIALOG_ERROR;
			_fbSessionLock.setValue(false);
		}

		@Override
		public void onCancel() {
			
			Ln.d("fc_onlinestatus", "FacebookSessionManager.OnFbSessionListener - onCancel()");				
			
			_error = ERROR_FB_CANCEL;
			_fbSessionLock.setValue(false);
		}
		
	}

}
