/*
 * Refreshes the RadiumOne offer list by looking up the current profile, fetching the XML feed for
 * that profile's id, parsing it with RadiumOneFeedParser and storing the result through setOffers
 * before returning it.
 */
package com.belmevia.sdk.lib.data.offerwall.radiumone;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.BaseOfferProvider;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.radiumone.RadiumOne;

import java.util.List;

public class RadiumOneOfferProvider extends BaseOfferProvider {

	@Override
	public List<IOffer> refreshOffers() {
		RadiumOneFeedParser parser = new RadiumOneFeedParser();
		SCProfile profile = Providers.getProfileProvider().getData();
				
		List<IOffer> offers = null;
		
		// Without a profile there is no id to request a feed for, so the method logs and returns
		// null without calling setOffers, which leaves any stored offers in place.
		if (profile == null) {
			offers = null;
			Ln.d("fc_tmp", "* * * Error - refreshOffers: Profile is null");
		} else {
			String xml = RadiumOne.instance().getXmlFeed(C2CallSdk.instance().getContext(), profile.getId());
			offers = parser.parse(xml);			
			setOffers(offers);
		}
		return offers;
	}

}
