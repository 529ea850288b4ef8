/*
 * Maps the server's APIResponse XML to an object with Simple XML: create parses a string into it,
 * toString writes it back as XML, and getters expose proxies, ad networks, a comment, named info
 * values, a session id and a status code. Every element is optional, and strict=false lets unknown
 * elements pass unread. The FbRegistrationData field has no annotation, so it never goes into or
 * out of the XML.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.thirdparty.fbconnect.FbRegistrationData;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name="APIResponse", strict=false)
public class APIResponse {
	@ElementList(entry="Proxy", inline=true, required=false)
	private List<String> _proxyList;
	
	@ElementList(inline=true, required=false, entry="AdNetwork", type=ResponseAdNetwork.class)
	private List<ResponseAdNetwork> _adNetworks;
	
	@Element(name="Comment", required=false)
	private String _comment;
	
	/**
	 * Inline Info entries, each with name and value child elements, are gathered into this map
	 * keyed by name.
	 */
	@ElementMap(entry="Info", key="name", attribute=false, inline=true, required=false, value="value")
	private Map<String, String> _infos;
	
	@Element(name="SessionId", required=false)
	private String _sessionId;
	
	/**
	 * Stays -1 when the XML has no StatusCode element, so -1 means no status came back.
	 */
	@Element(name="StatusCode", required=false)
	private int _statusCode = -1;
	
	private FbRegistrationData _fbRegData;
	
	/**
	 * Returns null both for null or empty input and for any parse failure, so callers can't tell
	 * the two apart; the error is only printed.
	 */
	public static APIResponse create(String xmlString){
		if(StringExtra.isNullOrEmpty(xmlString))
			return null;
		
		APIResponse result;
		
		Serializer serializer = new Persister();
		try {
			result = serializer.read(APIResponse.class, xmlString);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public Map<String, String> getInfos(){
		return _infos;
	}
	
	public void setInfos(Map<String, String> infos){
		_infos = infos;
	}
	
	/**
	 * Gives null when no Info entries were read or the name has no entry.
	 */
	public String getInfo(String name){
		return _infos == null ? null : _infos.get(name);
	}
		
	public String getSessionId() {
		return _sessionId;
	}

	
	public void setSessionId(String sessionId) {
		_sessionId = sessionId;
	}

	public int getStatusCode() {
		return _statusCode;
	}

	public void setStatusCode(int statusCode) {
		_statusCode = statusCode;
	}

	public String getComment() {
		return _comment;
	}

	public void setComment(String comment) {
		_comment = comment;
	}
	
	public List<String> getProxyList(){
		return _proxyList;
	}

	public void setProxyList(List<String> proxyList) {
		_proxyList = proxyList;
	}

	public List<ResponseAdNetwork> getAdNetworks() {
		return _adNetworks;
	}

	public void setAdNetworks(List<ResponseAdNetwork> _adNetworks) {
		this._adNetworks = _adNetworks;
	}

	
	public FbRegistrationData getFbRegData() {
		return _fbRegData;
	}

	public void setFbRegData(FbRegistrationData _fbRegData) {
		this._fbRegData = _fbRegData;
	}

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
}
