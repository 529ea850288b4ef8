/*
 * Refreshes Aarki offers by fetching the feed for the current profile's id through the Aarki
 * singleton with the SDK context. The feed is parsed with AarkiFeedParser and the result is stored
 * as the provider's current offer list. With no profile, or when an exception occurs, it returns
 * null and leaves the stored list untouched.
 */
package com.belmevia.sdk.lib.data.offerwall.aarki;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.BaseOfferProvider;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.aarki.Aarki;

import java.util.List;

public class AarkiOfferProvider extends BaseOfferProvider {

	@Override
	public List<IOffer> refreshOffers() {
		try{
			AarkiFeedParser parser = new AarkiFeedParser();
			SCProfile profile = Providers.getProfileProvider().getData();
			if(profile == null){
				Ln.d("fc_tmp", "* * * Error - refreshOffers: Profile is null");
				return null;
			}
			String feed = Aarki.instance().getFeed(C2CallSdk.instance().getContext(), profile.getId());
			List<IOffer> offers = parser.parse(feed);
			// A null result from the parser is stored too, replacing the previous list;
			// BaseOfferProvider's clear and getFilteredOffers both accept a null list.
			setOffers(offers);
			return offers;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

}
