/*
 * Callback for offerwall events: offers finished loading, or the offer with the given id was
 * clicked.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

public interface IOfferWallListener {

	void onOffersLoaded();
	
	void onOfferClicked(String offerId);
}
