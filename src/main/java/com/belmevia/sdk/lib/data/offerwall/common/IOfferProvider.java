/*
 * Source of offers: refreshOffers reloads them, getOffers returns the current list, clear empties
 * it, and getRandomOffer picks one matching a type filter.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import java.util.EnumSet;
import java.util.List;

public interface IOfferProvider {

	public List<IOffer> 	refreshOffers();
	
	public List<IOffer>		getOffers();
	
	public void clear();
	
	public IOffer getRandomOffer(EnumSet<OfferType> filter, boolean onlyTopOffers, boolean allowSameTwice);
}
