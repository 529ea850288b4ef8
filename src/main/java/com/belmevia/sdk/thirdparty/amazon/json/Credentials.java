package com.belmevia.sdk.thirdparty.amazon.json;

/**
 * Temporary S3 credentials as decrypted from the session's AWSToken (gson). expirationDate is in
 * milliseconds since the epoch.
 */
public class Credentials {
	private String accessKey;
	private String secretkey;
	private String securityToken;
	private Long expirationDate;

	public String getAccessKey() {
		return accessKey;
	}

	public String getSecretkey() {
		return secretkey;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public Long getExpirationDate() {
		return expirationDate;
	}
}
