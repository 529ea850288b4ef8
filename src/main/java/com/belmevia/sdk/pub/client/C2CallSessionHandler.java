/*
 * Keeps one login session in the shared preferences: saveSession wraps the server response in a
 * C2CallSession, stamps it with an expiry 9,000,000 ms (2.5 hours) ahead and stores its XML under
 * sc_c2call_session, while sc_c2call_user_xml holds the user XML. Each read goes back to the
 * preferences and parses the XML again; only the session key lives in memory. The validity checks
 * compare the stored expiry against now plus 30 seconds and look for an AWS token; loadSession and
 * loadUserXml wipe both keys when the check fails. Every instance method is synchronized on the
 * one shared instance.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.extra.StringExtra;

public class C2CallSessionHandler {
	
	public static C2CallSessionHandler instance(){
		return __instance;
	}
	
	/**
	 * Created eagerly, so instance() never returns null.
	 */
	private static final C2CallSessionHandler __instance = new C2CallSessionHandler();
	
	/**
	 * Returns false for a null or empty user, a null response, or any exception; otherwise true
	 * after storing the session XML.
	 */
	public synchronized boolean saveSession(SCLoginType loginType, String user, APIResponse sessionResponse){
		Ln.d("fc_tmp", "C2CallSessionHandler.saveSession()...");
		boolean result;
		
		try {
			if (StringExtra.isNullOrEmpty(user)
					|| sessionResponse == null) {
				result = false;
			} else {
				// session is valid for 2.5 hours
				long expires = System.currentTimeMillis() + 9000000L;
				C2CallSession session = new C2CallSession(loginType, sessionResponse, user, expires);
				
				String xml = session.toString();
				if(!StringExtra.isNullOrEmpty(xml)){
					GlobalPrefs.instance().putString("sc_c2call_session", xml);
				}
				Ln.d("fc_tmp", "C2CallSessionHandler.saveSession() - done: \n\t%s", user);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public synchronized SCLoginType getLoginType(){
		C2CallSession session = getSavedSession();
		return session != null ? session.getLoginType() : null; 
	}
	
	public synchronized APIResponse getSavedApiResponse(){
		C2CallSession savedSession = getSavedSession();
		return savedSession != null ? savedSession.getApiResponse() : null;
	}
	
	/**
	 * Parses the stored XML on each call, so callers get a fresh object whose changes aren't saved
	 * unless written back, as renewC2CallSession does.
	 */
	public synchronized C2CallSession getSavedSession(){
		String xml = GlobalPrefs.instance().getString("sc_c2call_session", null);		
		return !StringExtra.isNullOrEmpty(xml) ? C2CallSession.fromXml(xml) : null;
	}
	
	public synchronized String getSessionKey(){
		return _sessionKey;
	}
	
	public synchronized void setSessionKey(String sessionKey){
		Ln.d("fc_tmp", "C2CallSessionHandler.setSessionKey()");
		_sessionKey = sessionKey;
	}
	
	/**
	 * Returns the saved response only if isSessionValid holds and the session was saved for this
	 * user; otherwise both keys are wiped and null returned. A null user with a valid session
	 * throws inside the try and yields null without wiping.
	 */
	public synchronized APIResponse loadSession(String user){
		Ln.d("fc_tmp", "C2CallSessionHandler.loadSession()...");
		APIResponse result;
		C2CallSession session = getSavedSession();
		
		if(session == null){
			Ln.d("fc_tmp", "C2CallSessionHandler.loadSession()... no saved session found -> return null");
			result = null;
		}
		else{
			result = session.getApiResponse();
			Ln.d("fc_tmp", "C2CallSessionHandler.loadSession()... - loaded saved session for user: %s", user);
			try{
				if(!isSessionValid() || !user.equals(session.getUser())){
					Ln.e("fc_tmp", "C2CallSessionHandler.loadSession() - session is not valid for this user -> invalidate saved data!");
					invalidateSession();
					result = null;
				}
				else{
					Ln.d("fc_tmp", "C2CallSessionHandler.loadSession()... done.");
				}				
			}
			catch(Exception ex){
				ex.printStackTrace();
				result = null;
			}			
		}

		
		return result;
	}
	
	/**
	 * A null or empty value removes the key instead of storing it; the result is always true, even
	 * when the preferences call throws.
	 */
	public synchronized boolean saveUserXml(String userXml){
		Ln.d("fc_tmp", "C2CallSessionHandler.saveUserXml()... xml: %s", userXml);
		
		try{
			if(StringExtra.isNullOrEmpty(userXml)){
				GlobalPrefs.instance().remove("sc_c2call_user_xml");
			}
			else{
				GlobalPrefs.instance().putString("sc_c2call_user_xml", userXml);
			}
			Ln.d("fc_tmp", "C2CallSessionHandler.saveUserXml()... done.");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Returns the user XML only while isSessionValid holds, and an invalid session clears both
	 * keys first; null also comes back when no user XML was saved.
	 */
	public synchronized String loadUserXml(){
		Ln.d("fc_tmp", "C2CallSessionHandler.loadUserXml()...");
		String result;
		try{
			if(!isSessionValid()){
				Ln.e("fc_tmp", "C2CallSessionHandler.loadUserXml() - session is invalid!");
				this.invalidateSession();
				result = null;
			}
			else{
				result = GlobalPrefs.instance().getString("sc_c2call_user_xml", null);
				Ln.d("fc_tmp", "C2CallSessionHandler.loadUserXml() - userxml: %s", result);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Valid only when both the C2Call and AWS checks pass; awsExpire and c2callExpire both come
	 * from getExpires and are read just for the log line.
	 */
	public synchronized boolean isSessionValid(){
		boolean result = false;
		
		// The stored XML is parsed three times per call: here and once inside each helper check.
		C2CallSession session = getSavedSession();
		if(session == null || session.getApiResponse() == null){
			Ln.d("fc_tmp", "C2CallSessionHandler.isSessionValid() - saved session is null -> false");
		}
		else{
			long awsExpire = session.getExpires();
			String awsToken = session.getAwsToken();			
			long c2callExpire = session.getExpires();
			
			boolean isC2CallValid = isC2CallSessionValid();
			boolean isAwsValid = isAwsSessionValid();
			
			result = isC2CallValid && isAwsValid;
					
			Ln.d("fc_tmp", "C2CallSessionHandler.isSessionValid() - current time: %d, c2callExpire: %d, awsExpire: %d, awsToken present: %b -> valid: %b", 
					System.currentTimeMillis(), c2callExpire, awsExpire, !StringExtra.isNullOrEmpty(awsToken), result);
		}
		return result;
	}
	
	/**
	 * Checks the session's own expiry, the same value isC2CallSessionValid uses, with the 30 s
	 * margin, plus a non-empty AWSToken info value.
	 */
	public synchronized boolean isAwsSessionValid(){
		boolean result = false;
		
		C2CallSession session = getSavedSession();
		if(session != null && session.getApiResponse() != null){
			long awsExpire = session.getExpires();
			String awsToken = session.getAwsToken();
		
			result = awsExpire > 0 && awsExpire > (System.currentTimeMillis() + 30 * 1000) && !StringExtra.isNullOrEmpty(awsToken);				
		}
		return result;
	}	
	
	
	
	/**
	 * True while the stored expiry lies more than 30,000 ms past now; 0 or a missing expires
	 * element gives false.
	 */
	public synchronized boolean isC2CallSessionValid(){
		boolean result = false;
		
		C2CallSession session = getSavedSession();
		if(session != null && session.getApiResponse() != null){
			final long expire = session.getExpires();
			result = (expire > 0) && (expire > (System.currentTimeMillis() + 30 * 1000));
							
		}
		return result;
	}
	
	/**
	 * Only the expiry changes; the stored response, user and login type, including the AWS token,
	 * are written back unchanged.
	 */
	public synchronized void renewC2CallSession() {
		C2CallSession session = getSavedSession();
		if(session == null || session.getApiResponse() == null){
			Ln.w("fc_tmp", "* * * Warning: C2CallSessionHandler.renewC2CallSession()... - no saved session found.");
		}
		else{
			// extend the session by 2.5 hours
			long expires = System.currentTimeMillis() + 9000000L; 
			session.setExpires(expires);
			String xml = session.toString();
			GlobalPrefs.instance().putString("sc_c2call_session", xml);			
		}
		
	}

	/**
	 * Removes both the session and user XML keys; returns false only if the preferences call
	 * throws.
	 */
	public synchronized boolean invalidateSession(){
		boolean result = false;
		Ln.d("fc_tmp", "C2CallSessionHandler.invalidateSession()...");
		try{
			GlobalPrefs.instance().remove("sc_c2call_session");
			GlobalPrefs.instance().remove("sc_c2call_user_xml");
			
			Ln.d("fc_tmp", "C2CallSessionHandler.invalidateSession()... - done.");
			result = true;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}		
		return result;
	}
	

	


	/**
	 * Kept only in memory and never saved to the preferences; invalidateSession leaves it
	 * untouched.
	 */
	private String _sessionKey;
}
