/*
 * Maps one AdNetwork XML element, read with the Simple XML framework, to one ad provider's
 * settings: name, provider, application id, secret and free-form parameters.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * Non-strict, so attributes or elements in the server XML that are not mapped here are skipped
 * instead of failing the read.
 */
@Root(name = "AdNetwork", strict = false)
public class AdNetwork {

	@Attribute(name = "Name", required = true)
	private String _name;
	
	@Attribute(name = "Provider", required = true)
	private String _provider;
	
	@Attribute(name = "ApplicationId", required = true)
	private String _applicationId;

	@Attribute(name = "Secret", required = true)
	private String _secret;

	/**
	 * Each inline Parameter child adds one entry, keyed by its Name attribute and holding its
	 * Value attribute; as with any Map, only one value is kept per key.
	 */
	@ElementMap(entry="Parameter",  key = "Name", value = "Value", attribute = true, inline = true, required = true)
	private Map<String, String> _parameters;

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

	public void setApplicationId(String applicationId) {
		this._applicationId = applicationId;
	}

	public String getApplicationId() {
		return _applicationId;
	}
	
	public String getSecret(){
		return _secret;
	}
	
	public void setSecret(String secret){
		_secret = secret;
	}
	
	public Map<String, String> getParameters() {
        return _parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this._parameters = parameters;
    }

    /**
     * Returns null when no parameter map was set or the key is absent.
     */
    public String getParameter(String key) {
        return _parameters != null ? _parameters.get(key) : null;
    }
}
