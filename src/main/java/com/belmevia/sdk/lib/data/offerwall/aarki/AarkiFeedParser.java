/*
 * Turns an Aarki JSON feed string into a list of AarkiOffer objects. parse deserializes the feed
 * with Gson, fillOffers walks the raw offers, and convertToOffer builds each one from name, ad
 * copy, URL, image, a payout-based reward and the purchase and install flags. Offers whose reward
 * or type cannot be read are dropped, and kept offers get consecutive positions. A null feed, a
 * missing profile or any exception makes parse return null instead of a list.
 */
package com.belmevia.sdk.lib.data.offerwall.aarki;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.lib.data.offerwall.common.IOfferFeedParser;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.thirdparty.aarki.json.AarkiResponse;
import com.belmevia.sdk.thirdparty.aarki.json.Offers;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AarkiFeedParser implements IOfferFeedParser {

    @Override
    public List<IOffer> parse(String feed) {
        try{
            Ln.d("fc_tmp", "AarkiFeedParser.parse() - feed: %s", feed);
            // A null feed returns null, not an empty list, so callers see "no data" differently
            // from "no offers".
            if(feed == null)
                return null;
            Gson gson = new Gson();

            // The profile is fetched only as a guard; its value is not used further while parsing.
            SCProfile profile = Providers.getProfileProvider().getData();
            if(profile == null){
                Ln.d("fc_tmp", "AarkiFeedParser.parse() - profile is null!");
                return null;
            }

            AarkiResponse response = gson.fromJson(feed, AarkiResponse.class);

            List<IOffer> offers = new ArrayList<IOffer>();
            // If the JSON has no response body or no offers array, the list stays empty and an
            // empty list is returned.
            fillOffers(offers, response);

            return offers;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private void fillOffers(List<IOffer> offers, AarkiResponse response){
        Ln.d("fc_tmp", "AarkiFeedParser.fillOffers()" );
        // Clearing first means the caller's list holds only offers from this response.
        offers.clear();

        if(response == null || response.getResponse() == null){
            return;
        }

        List<Offers> rawOffers = response.getResponse().getOffers();
        if(rawOffers != null){
            // pos counts only accepted offers, so raw offers A, B (rejected), C get positions 0
            // and 1, not 0 and 2.
            int pos = 0;
            for(Offers curOffer : rawOffers){
                AarkiOffer offer = convertToOffer(curOffer, pos);
                if(offer != null){
                    offers.add(offer);
                    ++pos;
                }
            }
        }
    }

    private AarkiOffer convertToOffer(Offers rawOffer, int pos){
        Ln.d("fc_tmp", "AarkiFeedParser.convertToOffer() - rawOffer: %s", rawOffer);
        // The id stays null, so BaseOffer assigns a random UUID that differs on every parse.
        String id = null;

        String name = rawOffer.getName();
        String description = rawOffer.getAd_copy();
        String offerUrl = rawOffer.getUrl();

        // Both image URLs come from the single image field of the raw offer.
        String largeImageUrl = rawOffer.getImage_url();
        String smallImageUrl = rawOffer.getImage_url();

        EnumSet<OfferType> types = getOfferType(rawOffer);
        Integer reward = getReward(rawOffer);

        if(reward == null || types == null){
            // Either value is null only when its helper below caught an exception, for example an
            // unparsable payout string.
            Ln.d("fc_tmp", "AarkiFeedParser.convertToOffer() - invalid reward (%d) or type (%s)", reward, types);
            return null;
        }

        // The price is passed as 0; only the reward comes from the feed.
        if(isFeasibleOffer(reward, types))
            return new AarkiOffer(id, name, description, offerUrl, largeImageUrl, smallImageUrl, types, 0, reward, pos);
        else
            return null;
    }

    private boolean isFeasibleOffer(int reward, EnumSet<OfferType> types){
        // feasibility check, so far all offer are feasible
        return true;
    }

    /**
     * Converts the payout string to hundredths by multiplying by 100 and truncating toward zero,
     * so "1.25" gives 125 and "0.019" gives 1. A null or non-numeric payout throws inside the try
     * and yields null, which drops the offer.
     */
    private Integer getReward(Offers rawOffer){
        try{
            String rewardString = rawOffer.getPayout();
            Double reward = Double.parseDouble(rewardString);
            return (int)(reward * 100.0f);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The purchase flag chooses exactly one of NonFree or Free, and the install flag adds Download
     * on top. For example, purchase false with install true gives {Free, Download}. Any exception
     * here returns null, which drops the offer.
     */
    private EnumSet<OfferType> getOfferType(Offers rawOffer){
        try{
            EnumSet<OfferType> retValue = EnumSet.noneOf(OfferType.class);
            if(rawOffer.getPurchase() == true)
                retValue.add(OfferType.NonFree);
            else
                retValue.add(OfferType.Free);

            if(rawOffer.getInstall() == true)
                retValue.add(OfferType.Download);
            return retValue;

        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
