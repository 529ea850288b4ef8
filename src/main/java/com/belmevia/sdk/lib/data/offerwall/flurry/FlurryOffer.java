/*
 * Offer type for a single provider. It passes every field to BaseOffer and fixes the
 * provider-specific answers: always free, priority OfferPriority.FLURRY (10, the highest listed
 * value), and a short or long provider name.
 */
package com.belmevia.sdk.lib.data.offerwall.flurry;

import com.belmevia.sdk.lib.data.offerwall.common.BaseOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferPriority;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;

import java.util.EnumSet;

public class FlurryOffer extends BaseOffer {
	
	
	public FlurryOffer(String _id, String _name, String _description, String _offertUrl, String _pictureUrl,
			String _pictureUrlSmall, EnumSet<OfferType> _type, int _price, int _reward) {
		super(_id, _name, _description, _offertUrl, _pictureUrl, _pictureUrlSmall, _type, _price, _reward);
	}
	
	@Override
	public boolean isFree() {
		return true;
	}
	
	@Override
	public int getPriority() {
		return OfferPriority.FLURRY;
	}

	@Override
	public String getOfferProviderName(boolean shortForm) {
		// Lower-cased, the long name equals this provider's wire value in OfferProviderType, which
		// is the text toXml_old1 writes as the provider.
		return shortForm ? "Fly" : "Flurry";  
	}
}
