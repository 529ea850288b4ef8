package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.lib.common.aidl.IOpenInvite;

/**
 * A friend request not yet confirmed: who sent it and the message; the id is the sender's user id.
 */
public class OpenInvite extends IOpenInvite.Stub {

	private final String _id;
	private final String _firstname;
	private final String _lastname;
	private final String _email;
	private final String _message;

	public OpenInvite(String id, String firstname, String lastname, String email, String message) {
		_id = id;
		_firstname = firstname;
		_lastname = lastname;
		_email = email;
		_message = message;
	}

	public String getId() {
		return _id;
	}

	public String getFirstname() {
		return _firstname;
	}

	public String getLastname() {
		return _lastname;
	}

	public String getEmail() {
		return _email;
	}

	public String getMessage() {
		return _message;
	}

	@Override
	public String toString() {
		return "OpenInvite [_id=" + _id + ", _email=" + _email + "]";
	}
}
