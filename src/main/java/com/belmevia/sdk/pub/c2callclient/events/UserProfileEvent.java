package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCProfile;

public class UserProfileEvent extends SCEvent {

	private final SCProfile _profile;

	public UserProfileEvent(SCProfile profile) {
		super(C2CallEventType.UserProfile, SCEventSource.SIP);
		_profile = profile;
	}

	public SCProfile getProfile() {
		return _profile;
	}
}
