/*
 * Offer built from a Trialpay feed entry, with a fixed priority of 1, fixed provider names, always
 * free, and a top offer unless a forced value says otherwise.
 */
package com.belmevia.sdk.lib.data.offerwall.trialpay;

import com.belmevia.sdk.lib.data.offerwall.common.BaseOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;

import java.util.EnumSet;

public class TrialpayOffer extends BaseOffer {

	
	public TrialpayOffer(final String id,  final String name,
						 final String description, final String url, 
			  			 final String thumbUrl, EnumSet<OfferType> types,
			  			 int originalPrice, int reward) {
		
		
		// thumbUrl fills two consecutive image parameters of the base constructor.
		super(id, name, description, url, thumbUrl, 
				thumbUrl, types, originalPrice, reward);
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public String getOfferProviderName(boolean shortForm) {
		return shortForm ? "TP" : "Trialpay";
	}

	@Override
	public boolean isFree() {
		return true;
	}

	@Override
	public boolean isTopOffer() {
		// A forced top-offer value wins; when none is set, the offer counts as top.
		return getForcedTopOffer() != null ? getForcedTopOffer() : true;
	}
}
