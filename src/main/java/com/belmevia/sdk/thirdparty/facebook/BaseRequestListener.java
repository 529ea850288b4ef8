/*
 * Gives Facebook request listeners shared handling for four failure callbacks. Each one logs the
 * exception message under the tag "Facebook" and prints the stack trace, and the state argument is
 * ignored.
 */
package com.belmevia.sdk.thirdparty.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Skeleton base class for RequestListeners, providing default error 
 * handling. Applications should handle these error conditions.
 *
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener 
{
    public void onIOException(IOException e, final Object state) 
    {
    	// If the log call itself throws, that failure is swallowed and the original trace is still
    	// printed, so the exception stays inside the callback.
    	try
    	{
    		Log.e("Facebook", e.getMessage());
            e.printStackTrace();
    	}
    	catch(Exception ex)
    	{
    		e.printStackTrace();
    	}
    }

    public void onFileNotFoundException(FileNotFoundException e, final Object state) 
    {
    	try
    	{
    		Log.e("Facebook", e.getMessage());
            e.printStackTrace();
    	}
    	catch(Exception ex)
    	{
    		e.printStackTrace();
    	}
    }

    public void onMalformedURLException(MalformedURLException e, final Object state) 
    {
    	try
    	{
	    	Log.e("Facebook", e.getMessage());
	        e.printStackTrace();
    	}
    	catch(Exception ex)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * FacebookError takes the same path as the I/O and URL failures, and subclasses may override
     * any of these.
     */
    public void onFacebookError(FacebookError e, final Object state) 
    {
    	try
    	{
    		Log.e("Facebook", e.getMessage());
            e.printStackTrace();
    	}
    	catch(Exception ex)
    	{
    		e.printStackTrace();
    	}
    }
}
