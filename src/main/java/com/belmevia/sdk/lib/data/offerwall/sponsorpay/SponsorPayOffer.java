/*
 * Represents one SponsorPay offer on BaseOffer with priority 1 and provider name "SP" or
 * "SponsorPay"; both its free status and its top-offer status come from the Download type.
 */
package com.belmevia.sdk.lib.data.offerwall.sponsorpay;

import com.belmevia.sdk.lib.data.offerwall.common.BaseOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;

import java.util.EnumSet;

public class SponsorPayOffer extends BaseOffer {

	public SponsorPayOffer(String id, String name, String description, String offerUrl,
			String largeImageUrl, String smallImageUrl, EnumSet<OfferType> type,
			int price, int reward) {
		
		super(id, name, description, offerUrl, largeImageUrl, smallImageUrl, type, price, reward);
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public String getOfferProviderName(boolean shortForm) {
		return (shortForm ? "SP" : "SponsorPay");
	}

	@Override
	public boolean isFree() {
		// Overrides the base rule: here an offer counts as free exactly when its type set contains
		// Download, and a null type set gives false.
		return getType() != null && getType().contains(OfferType.Download);
	}

	@Override
	public boolean isTopOffer() {
		// A forced top-offer value wins; otherwise the result matches isFree.
		return this.getForcedTopOffer() != null ? this.getForcedTopOffer() : (getType() != null && getType().contains(OfferType.Download));
	}
}
