/*
 * Holds an affiliate id, app id and secret as immutable values, and rejects a null in any of them
 * at construction.
 */
package com.belmevia.sdk.pub.affiliate;

public class AffiliateCredentials {
	private final String _affiliateId;
	private final String _appId;
	private final String _secret;

	/**
	 * The fields are assigned before the null check so that the exception message built from
	 * toString shows which value was missing.
	 */
	public AffiliateCredentials(String affiliateId, String appId, String secret) {
		this._affiliateId = affiliateId;
		this._appId = appId;
		this._secret = secret;
		if (affiliateId == null || appId == null || secret == null) {
			throw new IllegalArgumentException("Credentials must not be null: " + this);
		}
	}

	public String getAffiliateId() {
		return _affiliateId;
	}

	public String getAppId() {
		return _appId;
	}

	public String getSecret() {
		return _secret;
	}

	@Override
	public String toString() {
		return "AffiliateCredentials [_affiliateId=" + _affiliateId + ", _appId=" + _appId + ", _secret=" + _secret + "]";
	}
}
