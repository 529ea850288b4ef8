/*
 * Refreshes SponsorPay offers by fetching the XML feed for the current profile's id, parsing it
 * with SponsorPayFeedParser and storing the list through setOffers before returning it.
 */
package com.belmevia.sdk.lib.data.offerwall.sponsorpay;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.BaseOfferProvider;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.sponsorpay.SponsorPay;

import java.util.List;

public class SponsorPayOfferProvider extends BaseOfferProvider {

	@Override
	public List<IOffer> refreshOffers() {
		SponsorPayFeedParser parser = new SponsorPayFeedParser();
		SCProfile profile = Providers.getProfileProvider().getData();
		List<IOffer> offers = null;
		
		// A missing profile is logged and returns null without a setOffers call, so previously
		// stored offers stay in place.
		if (profile == null) {
			offers = null;
			Ln.d("fc_tmp", "* * * Error - refreshOffers: Profile is null");
		} else {
			
			String xml = SponsorPay.instance().getXmlFeed(C2CallSdk.instance().getContext(), profile.getId());
			offers = parser.parse(xml);
			setOffers(offers);
			
		}
		return offers;
	}

}
