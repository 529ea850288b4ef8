/*
 * Reacts to Invite events by asking the service mediator to refresh the friend list, then logs the
 * comment parsed from the event's API response. Null events and events of other types are ignored.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.telnevex.logger.SipLogger;
import com.belmevia.sdk.lib.common.ApiResponseParser;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.InviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class InviteEventListener extends BaseEventListener {
	public InviteEventListener(SCEventListener eventListener) {
		super(eventListener);
	}

	@Override
	public void onEvent(SCEvent event) {
		if (event == null || event.getEventType() != C2CallEventType.Invite)
			return;
		InviteEvent ie = (InviteEvent) event;
		// The refresh is requested before the response is parsed, so it happens whatever the
		// response contains.
		C2CallServiceMediator.instance().refreshFriends();
		String comment = getApiResponseComment(ie);
		SipLogger.debug(StringExtra.toNiceString(comment));
	}

	/**
	 * Builds a parser over the raw API response and returns the comment it extracts.
	 */
	public String getApiResponseComment(InviteEvent event) {

		ApiResponseParser parser = new ApiResponseParser(event.getApiResponse());
		return (parser != null) ? parser.getComment() : null;
	}
}
