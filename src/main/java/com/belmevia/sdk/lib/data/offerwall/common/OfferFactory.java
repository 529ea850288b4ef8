/*
 * Turns a raw ad entry into the concrete offer class chosen by its provider name, copying key,
 * title, description, link, image URL and reward. It sets the top-offer flag from the entry's
 * types. Returns null for a null ad, an unrecognized provider, an empty title, a provider type
 * without a case in the switch, or any exception during construction.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.data.offerwall.aarki.AarkiOffer;
import com.belmevia.sdk.lib.data.offerwall.flurry.FlurryOffer;
import com.belmevia.sdk.lib.data.offerwall.radiumone.RadiumOneOffer;
import com.belmevia.sdk.lib.data.offerwall.sponsorpay.SponsorPayOffer;
import com.belmevia.sdk.lib.data.offerwall.supersonic.SupersonicOffer;
import com.belmevia.sdk.lib.data.offerwall.trialpay.TrialpayOffer;
import com.belmevia.sdk.lib.data.offerwall.xmladlist.Ad;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.SCProfileHandler;

import java.util.EnumSet;

public class OfferFactory {
	private static OfferFactory __instance = new OfferFactory();
	public static OfferFactory instance() {
		return __instance;
	}
	
	public IOffer create(Ad rawOffer) {
		IOffer result = null;
		try{
			if(rawOffer == null) {
				return null;
			}
			
			OfferProviderType providerType = OfferProviderType.create(rawOffer.getProvider());
			if(providerType == null || StringExtra.isNullOrEmpty(rawOffer.getTitle())) {
				return null;
			}
			
			// The reward falls back to 0, and every constructor below receives 0 as the price.
			int amount = getAmount(rawOffer);
			getImageData( rawOffer );
			
			EnumSet<OfferType> type = rawOffer.getTypes();
			switch(providerType) {
				case RadiumOne:
					// The same image URL fills both image arguments.
					result = new RadiumOneOffer(
							rawOffer.getKey(), 
							rawOffer.getTitle(), 
							rawOffer.getDescription(), 
							rawOffer.getUrl(), 
							rawOffer.getImageUrl(), 
							rawOffer.getImageUrl(), 
							type, 0, amount);
				break;
				case SponsorPay:
					result = new SponsorPayOffer(
							rawOffer.getKey(), 
							rawOffer.getTitle(), 
							rawOffer.getDescription(), 
							rawOffer.getUrl(), 
							rawOffer.getImageUrl(), 
							rawOffer.getImageUrl(), type, 0, amount);
				break;
				case Flurry:
				case MdotM: {
					String userId = SCProfileHandler.instance().getProfileUserId();
					String urlRaw = rawOffer.getUrl();
					if(!StringExtra.isNullOrEmpty(userId, urlRaw)) {
						userId = AffiliateManager.instance().getUserIdForAdnetworks(userId);
						urlRaw += ("&c_user_id=" + userId);
					}
					
					result = new FlurryOffer(
						rawOffer.getKey(), 
						rawOffer.getTitle(), 
						rawOffer.getDescription(), 
						rawOffer.getUrl(), 
						rawOffer.getImageUrl(), 
						rawOffer.getImageUrl(),
						type, 0, amount);
					}
				break;
				case Aarki:
					result = new AarkiOffer(
						rawOffer.getKey(),
						rawOffer.getTitle(),
						rawOffer.getDescription(),
						rawOffer.getUrl(),
						rawOffer.getImageUrl(),
						rawOffer.getImageUrl(),
						type, 0,
						amount, 0);
				break;
				case SuperSonic:
					result = new SupersonicOffer(
						rawOffer.getKey(),
						rawOffer.getTitle(), 
						rawOffer.getDescription(), 
						rawOffer.getUrl(), 
						rawOffer.getImageUrl(),
						rawOffer.getImageUrl(), type, 0, amount);
				break;
				case TrialPay:
					// TrialpayOffer takes a single image URL argument.
					result = new TrialpayOffer(
							rawOffer.getKey(), 
							rawOffer.getTitle(), 
							rawOffer.getDescription(), 
							rawOffer.getUrl(), 
							rawOffer.getImageUrl(), 
							type, 0, amount);
					break;
			}
			
			if(result != null) {
				// Top-offer status is set only from whether the type set contains TopOffer.
				boolean isTopOffer = type.contains(OfferType.TopOffer);
				result.forceTopOffer(isTopOffer);
				}
		}catch(Exception ex) {
			result = null;
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Empty or missing text gives 0; unparseable text such as "12a" is logged and also gives 0,
	 * while "250" gives 250.
	 */
	private int getAmount(Ad rawOffer) {
		int amount = 0;
		
		String amountString = rawOffer.getRewardAmount();
		
		try {
			amount = StringExtra.isNullOrEmpty(amountString) ? 0 : Integer.parseInt(amountString);
		}catch(Exception ex) {
			amount = 0;
			ex.printStackTrace();
		}
		return amount;
	}
	
	/**
	 * Decodes the hex-encoded image text into bytes, or returns null when the ad or its image text
	 * is empty.
	 */
	private byte[] getImageData(Ad rawOffer) {
		return rawOffer != null && !StringExtra.isNullOrEmpty(rawOffer.getImageData()) ? StringExtra.hexStringToByteArray(rawOffer.getImageData()) : null;
	}
}
