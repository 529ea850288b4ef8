/*
 * Event carrying a purchase together with a success flag, with source APP.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.billing.util.Purchase;

public class SCPurchaseEvent extends SCSingleValueEvent<Purchase> {

	private boolean _success;

	public SCPurchaseEvent(Purchase value, boolean success) {
		super(value);
		_success = success;
	}

	/**
	 *
	 * @return true, if the purchase was successful
	 */
	public boolean isSuccess() {
		return _success;
	}

	@Override
	public String toString() {
		// Appends the base text, which holds the purchase and the source, after the flag.
		return "SCPurchaseSuccessEvent{" +
				"_success=" + _success +
				"} " + super.toString();
	}
}
