/*
 * Wraps the Facebook SDK behind a process-wide singleton that works only when a probe class can be
 * loaded. The constructor creates a FacebookWorker only in that case. Every instance method
 * forwards to that worker and returns null, false or 0 when there is none. The profile getters
 * each read one field of the worker's getMe object. The post methods pass media or a message
 * bundle on to the worker's feed and upload calls.
 */
package com.belmevia.sdk.thirdparty.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.thirdparty.fbconnect.FBExtra;
import com.facebook.android.Facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookManager{



	/**
	 * Declared as Object and cast at each use; it is null whenever isAvailable was false at
	 * construction.
	 */
	private Object _worker;
	private static FacebookManager __instance = new FacebookManager();
	/**
	 * Null until the first probe. Static fields initialise in source order, so the probe run while
	 * constructing __instance above is followed by this assignment resetting the cache to null,
	 * and the next isAvailable call probes again.
	 */
	private static Boolean __isAvailable = null;
	
	public static FacebookManager instance()
	{
		return __instance;
	}

	public static boolean isAvailable()
	{
		return isAvailable(null);
	}
	
	/**
	 * The result of the Class.forName probe is cached. The finally block runs on every call, so
	 * each call made while the library is unavailable logs a warning, with trace appended when one
	 * is given.
	 */
	public static boolean isAvailable(String trace)
	{
		try
		{
			if(__isAvailable != null)
				return __isAvailable;

			try
			{
				Class<?> classFlurryAgent = Class.forName("com.amazonaws.services.s3.AmazonS3Client");
				__isAvailable = (classFlurryAgent != null);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				__isAvailable = false;
			}

			Ln.d("fc_tmp", "FacebookManager - isAvailable: %b", __isAvailable);
		
			return __isAvailable;
		}
		finally
		{
			if(!__isAvailable)
			{
				String msg = "* * * Facebook Library is not available!";
				
				if(trace != null)
					msg += " - " + trace;
				
				Ln.w("c2call", msg);
			}
		}
	}

	public FacebookManager()
	{
		if(isAvailable())
			_worker = new FacebookWorker();

	}

	public void setAccessToken(String token)
	{
		if(_worker != null)
			((FacebookWorker)_worker).getFacebook().setAccessToken(token);
	}

	public String getAccessToken()
	{
		return _worker == null ? null : ((FacebookWorker)_worker).getAccessToken();
	}

	public void authorize(Activity activity, final Facebook.DialogListener listener)
	{
		if(_worker != null)
			((FacebookWorker)_worker).authorize(activity, listener);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
		if(_worker != null)
			((FacebookWorker)_worker).authorizeCallback(requestCode, resultCode, data);
	}

	public boolean isSessionValid()
	{
		return _worker == null ? false : ((FacebookWorker)_worker).getFacebook().isSessionValid();
	}
	
	public void setAccessExpires(long value)
	{
		if(_worker != null)
			((FacebookWorker)_worker).getFacebook().setAccessExpires(value);
	}

	public boolean isSessionExpired()
	{
		return _worker == null ? false : ((FacebookWorker)_worker).isSessionExpired();
	}
	
	public SCRegistrationData generateRegistrationData()
	{
		return _worker == null ? null : ((FacebookWorker)_worker).generateRegistrationData();
	}

	public JSONObject getMe()
	{
		return _worker == null ? null : ((FacebookWorker)_worker).getMe();		
	}
	
	public JSONArray getFriends(boolean forceRefresh)
	{
		return _worker == null ? null : ((FacebookWorker)_worker).getFriends(forceRefresh);		
	}
	
	/**
	 * Wall Post
	 * @param fbId
	 * @param data
	 * @return 0 (zero) if success; anything else in case of an error/exception
	 */
	public int feedUser(String fbId, Bundle data)
	{
		return _worker == null ? 0 : ((FacebookWorker)_worker).feedUser(fbId, data);		
	}
	
	/**
	 * Same as feedUser() for the current user but simply returns true or false.
	 */
	public boolean feedMe(Bundle data)
	{
		return feedUser("me", data) == 0;
	}
	
	public String getEmail()
	{
		return getMeField("email");
	}
	
	public String getFirstName()
	{
		return getMeField("first_name");
	}
	
	public String getLastName()
	{
		return getMeField("last_name");
	}
	
	public boolean isMale()
	{
		String gender = getMeField("gender");
		// Only the exact lowercase string "male" counts; a missing gender or any other value gives
		// false.
		return gender==null ? false : gender.equals("male");
	}
	
	public String getId()
	{
		return getMeField("id");
	}
	
	/**
	 * Calls getMe on every use. getString throws JSONException for a missing key, which is caught,
	 * so the result is null, just as it is when there is no worker.
	 */
	public String getMeField(String name)
	{
		String res = null;
		JSONObject obj = getMe();
		if(obj != null)
		{
			try
			{
				res = obj.getString(name);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return res;
	}
	
	
	public boolean postPhoto(byte[] data, String caption)
	{
		Ln.d("fc_fb", "Facebookmanager.postPhoto()");
		return postMedia("photos", data, caption);		
	}

	public boolean postMedia(String path, byte[] data, String caption)
	{
		Ln.d("fc_fb", "Facebookmanager.postMedia() - %s / %s / %d", path, caption, data == null ? 0 : data.length);
		return _worker == null ? false : ((FacebookWorker)_worker).postMedia(path, data, caption);
	}
	
	public boolean postMessage(Context context, String msg)
	{
		
		boolean res = false;
		Ln.d("fc_fb", "Facebookmanager.postMessage()");
			
		// Returns true once a non-empty msg has been handed to feedMe, whatever feedMe reports;
		// null or empty text sends nothing.
		if(!StringExtra.isNullOrEmpty(msg))
		{				
			Bundle params = FBExtra.getMessageBundle(context, msg);
			feedMe(params);
			res = true;
		}
		
		return res;		
	}
	
	public boolean uploadRichMessage(Context context, String caption, SCBaseRichMessageSendObject sendObject)
	{
		return _worker == null ? false : ((FacebookWorker)_worker).uploadRichMessage(context, caption, sendObject);
	}
	
}
