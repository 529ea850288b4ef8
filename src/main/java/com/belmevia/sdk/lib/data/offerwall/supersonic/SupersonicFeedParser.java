/*
 * Turns a Supersonic JSON feed into offers. parse deserializes the feed with Gson into
 * SupersonicResponse, fillOffers walks the raw offer list, and convertToOffer keeps only offers
 * with a usable creative, image and id and a feasible reward and type. The type set is built from
 * numeric scope ids, and feasibility requires a Video or Mobile type and a reward of at least 2.
 * Each kept offer becomes a SupersonicOffer with price 0 and the same URL for both image sizes.
 */
package com.belmevia.sdk.lib.data.offerwall.supersonic;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.lib.data.offerwall.common.IOfferFeedParser;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.thirdparty.supersonic.json.ComplimentaryCreatives;
import com.belmevia.sdk.thirdparty.supersonic.json.Creatives;
import com.belmevia.sdk.thirdparty.supersonic.json.Offers;
import com.belmevia.sdk.thirdparty.supersonic.json.Scopes;
import com.belmevia.sdk.thirdparty.supersonic.json.SupersonicResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class SupersonicFeedParser implements IOfferFeedParser {

	@Override
	public List<IOffer> parse(String feed) {
		// A null feed, a missing profile or any exception during parsing yields null; a parsed
		// feed that holds no offers yields an empty list instead.
		if (feed == null) {
			return null;
		}
		List<IOffer> list = null;
		try {
			Gson gson = new Gson();
			// The profile is only checked here and is not used further in this method.
			SCProfile profile = Providers.getProfileProvider().getData();
			if (profile == null) {
				return null;
			}
			SupersonicResponse response = gson.fromJson(feed, SupersonicResponse.class);
			list = new ArrayList<IOffer>();
			fillOffers(list, response);
			Ln.d("fc_offerwall", "SupersonicFeedParser.parse() - offers count: %d", list.size());
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
	private void fillOffers(List<IOffer> offers, SupersonicResponse response) {
		// Clears the target first so that the list holds only offers from this response.
		offers.clear();
		if (response == null || response.getResponse() == null) {
			return;
		}
		List<Offers> rawOffers = response.getResponse().getOffers();
		if (rawOffers == null) {
			return;
		}
		
		for (Offers curOffer : rawOffers) {
			SupersonicOffer offer = convertToOffer(curOffer);
			if (offer != null) {
				offers.add(offer);
			}
		}
	}
	
	private SupersonicOffer convertToOffer(Offers rawOffer) {
		SupersonicOffer offer = null;
		
		if (rawOffer.getCreatives() == null || rawOffer.getCreatives().isEmpty()) {
			return null;
		}
		// Only the first creative is considered, and the title and offer URL come from it.
		Creatives creative = rawOffer.getCreatives().get(0);
		if (creative.getComplimentaryCreatives() == null || creative.getComplimentaryCreatives().isEmpty()) {
			return null;
		}		
		
		String imageUrl = getimageUrl(creative.getComplimentaryCreatives());
		if (StringExtra.isNullOrEmpty(imageUrl)) {
			return null;
		}
		
		Integer id = rawOffer.getOfferId();
		if (id == null) {
			return null;
		}
		String name = creative.getTitle();
		String description = rawOffer.getDisclaimer();
		String offerUrl = creative.getUrl();
		// The feed may deliver the host prefix twice
		if (offerUrl.startsWith("http://www.supersonicads.comhttp://www.supersonicads.com")) {
			offerUrl = offerUrl.replace("http://www.supersonicads.comhttp://www.supersonicads.com", "http://www.supersonicads.com");
		}
		String largeImageUrl = imageUrl;		
		String smallImageUrl = imageUrl;
		EnumSet<OfferType> types = getOfferType(rawOffer);
		int reward = rawOffer.getRewards();
		
		if (!isFeasibleOffer(reward, types)) {
			return null;
		} else {
			offer = new SupersonicOffer(id.toString(), name, description, offerUrl, largeImageUrl, smallImageUrl, types, 0, reward);
		}
		
		return offer;
		
	}
	
	// Returns the raw URL of the smallest creative that has both width and height
	private String getimageUrl(List<ComplimentaryCreatives> complCreatives) {
		if (complCreatives == null) {
			return null;
		}
		String url = null;
		// min stays -1 until the first creative with both sizes, so that one always wins at first.
		// For example, sizes 100x50 (5000) and 40x40 (1600) pick the 40x40 URL. If no creative has
		// both sizes the result is null, and convertToOffer then drops the offer.
		int min = -1;
		for (ComplimentaryCreatives cur : complCreatives) {
			Integer width = cur.getWidth();
			Integer height = cur.getHeight();			
			if (width != null && height != null) {
				int curSize = width.intValue() * height.intValue();
				if (min < 0 || curSize < min) {
					min = curSize;
					url = cur.getRaw();
				}
			}
		}
		
		return url;
	}
	
	
	private boolean isFeasibleOffer(int reward, EnumSet<OfferType> types) {
		// For example, reward 2 with scope 6 (Video and Free) passes, while reward 5 with only
		// scope 4 (Free) fails.
		return  (reward >= 2) && 
				(types.contains(OfferType.Video) || types.contains(OfferType.Mobile));
	}

	
	private EnumSet<OfferType> getOfferType(Offers rawOffer) {
		EnumSet<OfferType> types = EnumSet.noneOf(OfferType.class);
		
		List<Scopes> scopes = rawOffer.getScopes();
		if (scopes == null || scopes.isEmpty()) {
			return types;
		}
		for (Scopes cur : scopes) {
			// Scopes without an id are skipped and ids outside 3 to 7 add nothing, so an offer
			// with only such scopes gets an empty set and isFeasibleOffer then rejects it.
			if (cur.getId() == null) {
				continue;
			}
			switch (cur.getId()) {
			case 3: 
				types.add(OfferType.Mobile);
				break;
			case 4: types.add(OfferType.Free);
				break;
			case 5: types.add(OfferType.Game);
					types.add(OfferType.Download); 
					break;
			case 6: types.add(OfferType.Video);
					types.add(OfferType.Free);
					break;
			case 7: types.add(OfferType.Survey);
					break;
					
			}
		}
		return types;
	}

	
	

}
