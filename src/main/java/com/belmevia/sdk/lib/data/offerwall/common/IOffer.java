/*
 * Contract for one offerwall offer, covering: identity and provider naming; type flags; price and
 * reward; pictures through IPicturedItem; the click action; ordering through Comparable, along
 * with a sorted position and a forced top-offer flag.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.belmevia.sdk.lib.common.IPicturedItem;

import java.util.EnumSet;

public interface IOffer extends IPicturedItem, Comparable<IOffer>{
	
	int 			getPriority();
	
	String 			getUniqueId();
	
	String 			getOfferProviderName(boolean shortForm);
	
	boolean 		isValid();
	
	String 			getId();

	EnumSet<OfferType> 			getType();
		
	String 			getName();
	
	String			getDescription();

	String			getOffertUrl();

	int				getPrice();
	
	int				getReward();
	
	boolean			isFree();
	
	boolean			isTopOffer();

	Bitmap			getImageData(boolean isLarge);

	boolean 		onPerformAction(Context context);
	
	int				getSortedPos();
	
	void			setSortedPos(int value);
	
	void			forceTopOffer(boolean value);
	
	/**
	 * Inclusive true accepts any one filter type; false requires all of them, as BaseOffer
	 * implements it.
	 */
	boolean			matches(EnumSet<OfferType> filter, boolean inclusive);
}
