/*
 * Callback contract through which a single SDK event is delivered to a handler.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public interface IEventListener {

	void onEvent(SCEvent event);
}
