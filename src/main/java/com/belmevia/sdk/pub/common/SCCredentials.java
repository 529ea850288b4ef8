package com.belmevia.sdk.pub.common;

public class SCCredentials {

	public String username;
	public String password;

	public SCCredentials() {
	}

	public SCCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
