package com.belmevia.sdk.lib.data.offerwall.xmladlist;

import com.belmevia.sdk.lib.data.offerwall.common.IOffer;
import com.belmevia.sdk.lib.data.offerwall.common.OfferType;
import com.belmevia.sdk.lib.util.extra.BitmapExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One entry of an AdList. The element names are the ones OfferListConverter writes by hand.
 */
@Root (name = "Ad", strict = false)
public class Ad {

    @Element(required = false)
    private String key;

    @Element(required = false)
    private String provider;

    // One type element per offer type, directly under Ad.
    @ElementList (entry = "type", inline = true, required = false)
    private List<String> type;

    @Element(required = false)
    private String title;

    @Element(required = false)
    private String imageData;

    @Element(required = false)
    private String imageUrl;

    @Element(required = false)
    private String rewardAmount;

    @Element(required = false)
    private String description;

    @Element(required = false)
    private String url;

    public Ad() {
    }

    public Ad(IOffer offer) {
        key = offer.getId();
        String providerName = offer.getOfferProviderName(false);
        provider = providerName != null ? providerName.toLowerCase(Locale.getDefault()) : null;
        if (offer.getType() != null) {
            for (OfferType cur : offer.getType()) {
                String strType = cur.getServerSideType();
                if (!StringExtra.isNullOrEmpty(strType)) {
                    if (type == null) {
                        type = new LinkedList<String>();
                    }
                    type.add(strType.toLowerCase(Locale.getDefault()));
                }
            }
        }
        title = offer.getName();
        if (offer.getImageData(false) != null) {
            byte[] data = BitmapExtra.toByteArray(offer.getImageData(false));
            if (data != null) {
                imageData = StringExtra.toHexString(data);
            }
        }
        imageUrl = offer.getPictureUrl(false);
        rewardAmount = "" + offer.getReward();
        description = offer.getDescription();
        url = offer.getOffertUrl();
    }

    public String getKey() {
        return key;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Types without a known server-side name are left out.
     */
    public EnumSet<OfferType> getTypes() {
        EnumSet<OfferType> result = EnumSet.noneOf(OfferType.class);
        if (type != null) {
            for (String cur : type) {
                OfferType t = OfferType.create(cur);
                if (t != OfferType.None) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    public String getImageData() {
        return imageData;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
