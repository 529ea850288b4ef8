/*
 * Wraps a board message for insertion and hides the text of encrypted messages when secure
 * messaging is off.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;

public class InsertMessageEvent extends SCEvent {

	private final SCBoardEventData _message;
	private final boolean _forceUpdate;

	public InsertMessageEvent(SCBoardEventData message, SCEventSource source) {
		// Defaults forceUpdate to true.
		this(message, source, true);
	}

	public InsertMessageEvent(SCBoardEventData message, SCEventSource source, boolean forceUpdate) {
		super(C2CallEventType.InsertMessage, source);
		
		final boolean isSecureMessagingEnabled = SCSecurityFacade.instance().isSecureMessagingEnabled(C2CallSdk.context());
		// When secure messaging is on, getManager is not called. Otherwise an encrypted message
		// gets the localized placeholder as its description, which changes the caller's object in
		// place.
		if(!isSecureMessagingEnabled && message.getManager().isEncrypted()) {
			final String encText = C2CallSdk.context().getString(R.string.sc_encrypted_message);
			message.setDescription(encText);
		}
		_message = message;
		_forceUpdate = forceUpdate;
	}
	

	public SCBoardEventData getMessage() {
		return _message;
	}

	public boolean getForceUpdate() {
		return _forceUpdate;
	}
}
