package com.belmevia.sdk.core.management.affiliate.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Both attributes are optional. ValidUntil is kept as the raw string and is never parsed here.
 */
@Root(name = "AuthSession", strict = false)
public class AuthSession {
	
	@Attribute(name = "SessionId", required = false)
	private String _sessionId;

	@Attribute(name = "ValidUntil", required = false)
	private String _validUntil;

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return _sessionId;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this._sessionId = sessionId;
	}

	/**
	 * @return the validUntil
	 */
	public String getValidUntil() {
		return _validUntil;
	}

	/**
	 * @param validUntil
	 *            the validUntil to set
	 */
	public void setValidUntil(String validUntil) {
		this._validUntil = validUntil;
	}

}
