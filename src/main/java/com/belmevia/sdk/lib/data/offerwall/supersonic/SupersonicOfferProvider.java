/*
 * Refreshes Supersonic offers by fetching the JSON feed for the current profile's id, parsing it
 * with SupersonicFeedParser and storing the result through setOffers before returning it.
 */
package com.belmevia.sdk.lib.data.offerwall.supersonic;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.BaseOfferProvider;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.supersonic.Supersonic;

import java.util.List;

public class SupersonicOfferProvider extends BaseOfferProvider {

	@Override
	public List<IOffer> refreshOffers() {
		SupersonicFeedParser parser = null;
		try {
			parser = new SupersonicFeedParser();
			SCProfile profile = Providers.getProfileProvider().getData();
			List<IOffer> offers = null;
			
			// A missing profile is logged and returns null without changing the stored offers.
			if (profile == null) {
				offers = null;
				Ln.d("fc_tmp", "* * * Error - refreshOffers: Profile is null");
			} else {
				String feed = Supersonic.instance().getFeed(C2CallSdk.instance().getContext(), profile.getId());
				offers = parser.parse(feed);			
				setOffers(offers);
			}
			return offers;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
