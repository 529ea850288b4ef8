/*
 * Turns a JSON offer feed into a list of offers. parse checks its input and the current profile,
 * then decodes the text with Gson into TrialpayResponse records, and fillOffers maps each record
 * to a TrialpayOffer. The result is null when the input or the profile is null, or when decoding
 * or mapping throws.
 */
package com.belmevia.sdk.lib.data.offerwall.trialpay;

import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.lib.data.offerwall.common.IOfferFeedParser;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.thirdparty.trialpay.json.TrialpayResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class TrialpayFeedParser implements IOfferFeedParser {
	@Override
	public List<IOffer> parse(String xml) {
		List<IOffer> offerList = null;
		if (xml == null)
			return null;
		try {

			Gson gson = new Gson();
			// The profile is only checked for null here; without one nothing is parsed and null is
			// returned.
			SCProfile sp = Providers.getProfileProvider().getData();
			if (sp == null)
				return null;
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// TrialpayResponse objects rather than untyped maps.
			Type type = new TypeToken<List<TrialpayResponse>>() {}.getType();
			List<TrialpayResponse> trialpayResponses = gson.fromJson(xml, type);
			offerList = new ArrayList<IOffer>();
			// If decoding yields a null list, the loop in fillOffers throws, and the catch below
			// turns that into a null result.
			fillOffers(offerList, trialpayResponses);

		} catch (Exception e) {
			e.printStackTrace();
			offerList = null;
		}
		return offerList;
	}
	
	private void fillOffers(List<IOffer> aOfferList, List<TrialpayResponse> trialpayResponses){
	    aOfferList.clear();
	    for (TrialpayResponse tr : trialpayResponses) {
		// The payout is scaled by 100 and truncated toward zero, so 1.237 becomes 123; a missing
		// payout gives a reward of 0.
		int reward = tr.getPayout() != null ? (int)(tr.getPayout().doubleValue() * 100) : 0;
		OfferType type = createType(tr.getCategory());
             // The action URL serves as both the offer id and its link, and the original price is
             // always 0.
             IOffer offer = new TrialpayOffer(tr.getAction_url(), tr.getName(), 
                                                            tr.getDescription(), tr.getAction_url(), 
                                                            tr.getImage(), EnumSet.of(type), 
                                                            0, reward);
             aOfferList.add(offer);
	    }                                                    	    
	}
	
	/**
	 * Matching is exact and case-sensitive, and unknown categories map to None; a null category
	 * throws, which makes parse return null for the whole feed.
	 */
	private static OfferType createType(String category){
	    return
		category.equals("Free") ? OfferType.Free :
		    category.equals("Shopping") ? OfferType.Sale : 
		    	category.equals("Video") ? OfferType.Video : OfferType.None;
	}

}
