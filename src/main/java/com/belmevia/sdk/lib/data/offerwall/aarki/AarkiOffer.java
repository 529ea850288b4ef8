/*
 * Aarki offer that adds a feed position to BaseOffer, reports a fixed priority of 1 and the
 * provider names "AAK" and "Aarki", and counts as free whenever its type set contains Free.
 */
package com.belmevia.sdk.lib.data.offerwall.aarki;

import com.belmevia.sdk.lib.data.offerwall.common.BaseOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;

import java.util.EnumSet;

public class AarkiOffer extends BaseOffer{

	/**
	 * Index of this offer among the offers kept from one feed, as assigned by AarkiFeedParser.
	 */
	private int _pos = -1;
	
	public AarkiOffer(String id, String name, String description,
			String offerUrl, String largeImageUrl, String smallImageUrl,
			EnumSet<OfferType> type, int price, int reward, int pos) {
		super(id, name, description, offerUrl, largeImageUrl, smallImageUrl,
				type, price, reward);
		_pos = pos;
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public String getOfferProviderName(boolean shortForm) {
		return shortForm ? "AAK" : "Aarki";
	}

	@Override
	public boolean isFree() {
		// Unlike BaseOffer.isFree, this ignores NonFree and needs a non-null type set. The Aarki
		// parser sets only one of Free or NonFree, so the two checks agree for parsed offers.
		return this.getType().contains(OfferType.Free);
	}

	public int getPos() {
		return _pos;
	}

	public void setPos(int pos) {
		_pos = pos;
	}
	

}
