/*
 * Maps an XML AdNetwork element onto a plain bean through Simple XML annotations. Because strict
 * is false, unknown attributes and children are ignored, and because every field is optional, any
 * field may remain null after a read.
 */
package com.belmevia.sdk.pub.client;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name="AdNetwork" , strict=false)
public class ResponseAdNetwork {

		
	
	@Attribute(name="Name", required=false)
	private String _name;
	
	@Attribute(name="Provider", required=false)	
	private String _provider;
	
	@Attribute(name="ApplicationId", required=false)	
	private String _appId;
	
	@Attribute(name="Secret", required=false)	
	private String _secret;
	
	/**
	 * Each inline Parameter child adds one map entry, with its Name attribute as the key and its
	 * Value attribute as the value. The field has no initializer, so it can be null.
	 */
	@ElementMap(key="Name", value="Value", required=false, inline=true, attribute=true, entry="Parameter")
	private  Map<String, String> _parameters;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getProvider() {
		return _provider;
	}

	public void setProvider(String provider) {
		this._provider = provider;
	}

	public String getAppId() {
		return _appId;
	}

	public void setAppId(String appId) {
		this._appId = appId;
	}

	public String getSecret() {
		return _secret;
	}

	public void setSecret(String secret) {
		this._secret = secret;
	}

	public Map<String, String> getParameters() {
		return _parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this._parameters = parameters;
	}
	
	

	
	

}
