/*
 * Fetches the Trialpay feed for the current profile id through the Trialpay singleton and the SDK
 * context, parses it with TrialpayFeedParser, stores the result with setOffers and returns it.
 */
package com.belmevia.sdk.lib.data.offerwall.trialpay;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.BaseOfferProvider;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.trialpay.Trialpay;

import java.util.List;

public class TrialpayOfferProvider extends BaseOfferProvider {
    
	@Override
	public List<IOffer> refreshOffers() {
	    TrialpayFeedParser parser = new TrialpayFeedParser();
	    SCProfile sp = Providers.getProfileProvider().getData();
	    // Without a profile, null is returned before setOffers, so stored offers are left
	    // untouched.
	    if(sp == null){
		Ln.d("fc_tmp", "* * * Error - refreshOffers: Profile is null");
		return null;
	    }
	    
	    String xml = Trialpay.instance().getXmlFeed(C2CallSdk.instance().getContext(), sp.getId());
	    
	    List<IOffer> offerlist = parser.parse(xml);
	    // setOffers is called even when parse returned null for a failed or empty feed.
	    setOffers(offerlist);
	    return offerlist;
	}

}
