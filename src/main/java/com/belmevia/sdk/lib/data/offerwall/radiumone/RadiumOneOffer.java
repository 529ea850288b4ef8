/*
 * Represents one RadiumOne offer on top of BaseOffer, fixing its priority at 1 and its provider
 * name ("R1" short, "RadiumOne" long), and deciding whether it is a top offer.
 */
package com.belmevia.sdk.lib.data.offerwall.radiumone;

import com.belmevia.sdk.lib.data.offerwall.common.BaseOffer;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;

import java.util.EnumSet;

public class RadiumOneOffer extends BaseOffer implements IOffer {

	public RadiumOneOffer(String id, String name, String description, String marketUrl,
			String largeImageUrl, String smallImageUrl, EnumSet<OfferType> type,
			int price, int reward) {
		
		super(id, name, description, marketUrl, largeImageUrl, smallImageUrl, type, price, reward);
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public String getOfferProviderName(boolean shortForm) {
		return (shortForm ? "R1" : "RadiumOne");
	}
	
	@Override
	public boolean isTopOffer() {
		// A forced value set on the offer wins; otherwise a free offer counts as top only if its
		// type set includes Video or Download, and with no type set the result is false.
		boolean topOffer = false;
		if (this.getForcedTopOffer() != null) {
			topOffer = this.getForcedTopOffer();
		} else if (this.getType() != null) {
			topOffer = this.isFree() && (this.getType().contains(OfferType.Video) || this.getType().contains(OfferType.Download));
		}
		
		return topOffer;
	}

}
