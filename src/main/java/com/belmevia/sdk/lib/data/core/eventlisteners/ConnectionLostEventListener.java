/*
 * Receives events on behalf of its parent but does nothing with any event it gets.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class ConnectionLostEventListener extends BaseEventListener {

	public ConnectionLostEventListener(SCEventListener parent) {
		super(parent);		
	}

	@Override	
	public void onEvent(SCEvent event) {
	}	
}
