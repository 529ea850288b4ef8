/*
 * Process-wide crash recorder. init() installs the singleton as the default uncaught-exception
 * handler and keeps the previous one. When a thread dies, it logs the throwable, stores the logcat
 * and a device information string in the private sc_crashlog preferences, then passes the crash to
 * the previous handler. check() reports whether crash logs are enabled by the sc_enable_crashlogs
 * resource and a stored log exists; getLogcat() and getDeviceInfo() read the stored values, and
 * clear() deletes them.
 */
package com.belmevia.sdk.pub.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.ThreadExtra;

public class SCCrashLogHandler implements Thread.UncaughtExceptionHandler {
	public static final String PREFERENCES = "sc_crashlog";
	public static final String PREF_DEVICEINFO = "sc_deviceinfo";
	public static final String PREF_LOGCAT = "sc_logcat";
	
	private final static SCCrashLogHandler __instance = new SCCrashLogHandler();
	private Thread.UncaughtExceptionHandler _defaultHandler;
	
	public static final SCCrashLogHandler instance() { return __instance; }
	
	private SCCrashLogHandler(){}

	public void init(){
		// The current default is read before it is replaced so crashes still reach it; init should
		// run once, since a second call would record this handler as its own predecessor.
		_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	@SuppressLint("CommitPrefEdits")
	public void uncaughtException(Thread thread, Throwable throwable) {
		//Log exception
		try{ 
			Ln.e("fc_tmp", "* * * Error: CrashLogHandler.uncaughtException() - thread: %s, exception: %s\ntrace: %s", 
					thread, throwable, ThreadExtra.stackTraceToString(throwable.getStackTrace()));
			String log = DeviceExtra.getLogCat();
			String deviceInfo = DeviceExtra.createInformationString(C2CallSdk.context());
			SharedPreferences pref = C2CallSdk.context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			// commit() writes synchronously, so the values are stored before control passes to the
			// default handler.
			pref.edit().putString(PREF_DEVICEINFO, deviceInfo)
				.putString(PREF_LOGCAT, log)
			.commit();
			
			
		}catch(Exception e ){ e.printStackTrace(); } 
		
		//Call default handler
		if(_defaultHandler != null){
			// Reached even if recording failed, because the catch above swallows any Exception
			// from logging or storage.
			_defaultHandler.uncaughtException(thread, throwable);
		}
	}
	
	public void clear(){
		SharedPreferences pref = C2CallSdk.context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		
		if(pref != null){
			pref.edit().clear().commit();
		}

	}
	
	public boolean check(){
		final boolean result;
		
		String enableCrashLogs = C2CallSdk.context().getString(R.string.sc_enable_crashlogs);
		Ln.d("fc_tmp", "CrashLogHandler.check() - enableCrashLogs: %s", enableCrashLogs);
		
		// Only the literal true, in any letter case, enables the check; any other resource value
		// returns false without reading preferences.
		if(!"true".equalsIgnoreCase(enableCrashLogs)){
			Ln.d("fc_tmp", "CrashLogHandler.check() -> ignore.");
			return false;
		}
		else{
			SharedPreferences pref = C2CallSdk.context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			// Only the logcat key is tested; device info is not required.
			result = pref.contains(PREF_LOGCAT);
			Ln.d("fc_tmp", "CrashLogHandler.check() -> %b", result);
		}
		
		return result;
	}
	

	public String getLogcat(){
		SharedPreferences pref = C2CallSdk.context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		
		if(pref != null){
			return pref.getString(PREF_LOGCAT, null);
		}
		return null;
	}
	
	public String getDeviceInfo(){
		SharedPreferences pref = C2CallSdk.context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		
		if(pref != null){
			return pref.getString(PREF_DEVICEINFO, null);
		}
		return null;
	}
}
