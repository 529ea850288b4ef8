package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.client.SCLoginType;

public class LoginSuccessEvent extends SCEvent {

	private final SCLoginType _loginType;
	private final String _email;
	private final String _password;

	public LoginSuccessEvent(SCLoginType loginType, String email, String password) {
		super(C2CallEventType.LoginSuccess, SCEventSource.SIP);
		_loginType = loginType;
		_email = email;
		_password = password;
	}

	public SCLoginType getLoginType() {
		return _loginType;
	}

	public String getEmail() {
		return _email;
	}

	public String getPassword() {
		return _password;
	}
}
