/*
 * Represents one Supersonic offer on BaseOffer with priority 1 and provider name "SSA" or
 * "Supersonic". It is a top offer when a forced value says so, or otherwise when its type set
 * contains Video.
 */
package com.belmevia.sdk.lib.data.offerwall.supersonic;

import com.belmevia.sdk.lib.data.offerwall.common.BaseOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;

import java.util.EnumSet;

public class SupersonicOffer extends BaseOffer {

	public SupersonicOffer(String id, String name, String description, String offerUrl,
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
		return (shortForm ? "SSA" : "Supersonic");
	}

	@Override
	public boolean isTopOffer() {
		// Every offer built by SupersonicFeedParser has a non-null type set, so getType is used
		// here without a null check.
		return this.getForcedTopOffer() != null ? this.getForcedTopOffer() : getType().contains(OfferType.Video);
	}
}
