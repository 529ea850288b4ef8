package com.belmevia.sdk.thirdparty.fbconnect;

/**
 * The Facebook user data a session reply carries (fb_firstName, fb_lastName, fb_email, fb_id).
 */
public class FbRegistrationData {
	public String firstName;
	public String lastName;
	public String email;
	public String id;

	public FbRegistrationData(String firstName, String lastName, String email, String id) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.id = id;
	}

	@Override
	public String toString() {
		return "FbRegistrationData [firstName=" + firstName + ", lastName=" + lastName + ", email=" + email + ", id=" + id + "]";
	}
}
