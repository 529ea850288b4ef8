package com.belmevia.sdk.pub.client;

public enum SCLoginType {
	EmailPassword,
	C2CallToken,
	C2CallSession,
	FacebookToken
}
