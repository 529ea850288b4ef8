/*
 * Holds a saved login: the login type, the server's APIResponse, the user and an expiry time, and
 * round-trips it through XML with Simple XML, where toString writes it and fromXml reads it back.
 * The AWS getters pull the token and the credential expiry out of the stored response.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.sdk.thirdparty.amazon.AwsExtra;
import com.belmevia.sdk.thirdparty.amazon.json.Credentials;

import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "C2CallSession", strict = false)
public class C2CallSession {

	/**
	 * Lets the XML reader create an empty instance before it fills the annotated fields.
	 */
	public C2CallSession(){
		
	}
	
	public C2CallSession(SCLoginType loginType, APIResponse response, String user, long expires){
		_loginType = loginType;
		_apiResponse = response;
		_expires = expires;
		_user = user;
	}
	

	public APIResponse getApiResponse() {
		return _apiResponse;
	}

	public String getUser() {
		return _user;
	}
	
	public void setUser(String user) {
		this._user = user;
	}

	public void setApiResponse(APIResponse apiResponse) {
		_apiResponse = apiResponse;
	}

	public long getExpires() {
		return _expires;
	}

	public void setExpires(long expires) {
		this._expires = expires;
	}
	
	public String getAwsToken(){
		// Reads the AWSToken info value; null when there is no response or no such entry.
		return _apiResponse != null ? _apiResponse.getInfo("AWSToken") : null;
	}
	
	/**
	 * Returns -1 when there is no response or AwsExtra finds no credentials; otherwise the
	 * credentials' expiration date as a long.
	 */
	public Long getAwsExpire(){
		if(_apiResponse == null)
			return -1L;
		
		Credentials credentials = AwsExtra.getAwsCredentials(_apiResponse);		
		return credentials != null ? credentials.getExpirationDate().longValue() : -1L;
	}
	
	public SCLoginType getLoginType(){
		return _loginType;
	}
	
	public void setLoginType(SCLoginType loginType){
		_loginType = loginType;
	}

	@Element(name="logintype", required=false)
	private SCLoginType _loginType;
	
	@Element(name="APIResponse", required=false)
	private APIResponse _apiResponse;
	
	@Element(name="expires", required=false)
	private long _expires;
	
	@Element(name="user", required=false)
	private String _user;

	
	@Override
	public String toString(){
		String result;
		
		Serializer serializer = new Persister();
		StringWriter sw = new StringWriter();
		try {
			serializer.write(this, sw);
			result = sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
	
	
	/**
	 * Returns null after printing the trace on any read failure, such as malformed XML.
	 */
	public static C2CallSession fromXml(String xml){
		C2CallSession result;
		
		try {			
			Serializer serializer = new Persister();
			result = serializer.read(C2CallSession.class, xml);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
}
