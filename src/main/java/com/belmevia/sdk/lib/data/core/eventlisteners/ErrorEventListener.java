/*
 * Logs the reason of error events under the fc_error tag and ignores every other event type.
 * Nothing is rethrown or passed to the parent.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class ErrorEventListener extends BaseEventListener {
	
	public ErrorEventListener(SCEventListener parent) {
		super(parent);		
	}

	@Override
	public void onEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.Error) {
			ErrorEvent evt = (ErrorEvent)event;
			Ln.e("fc_error", "* * * Error: ErrorEventListener() - %s", evt.getReason());
		}
	}
}
