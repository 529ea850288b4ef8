/*
 * Opens the URL carried by a Payment event, using the Context given at construction; other event
 * types are ignored.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import android.content.Context;

import com.belmevia.sdk.lib.util.extra.ActivityExtra;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.PaymentEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class PaymentEventListener extends BaseEventListener {
	public PaymentEventListener(SCEventListener eventListener, Context context) {
		super(eventListener);
		this._context = context;
	}

	private Context _context;

	@Override
	public void onEvent(SCEvent event) {
		if (event.getEventType() == C2CallEventType.Payment) {
			PaymentEvent pe = (PaymentEvent) event;

			ActivityExtra.openUrl(this._context, pe.getURL());
		}
	}
}
