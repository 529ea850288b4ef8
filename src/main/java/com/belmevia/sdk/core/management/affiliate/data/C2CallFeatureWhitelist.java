/*
 * Holds one shared map from each C2CallFeature to the set of affiliate ids allowed to use it, and
 * answers whether an affiliate may use a feature. The map is filled once, when the class loads.
 * Only ScreenSharing gets an entry, so a lookup for any other feature finds no set and returns
 * false.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class C2CallFeatureWhitelist extends HashMap<C2CallFeature, Set<String>>{

    /**
     * Created eagerly when the class initialises, so instance() never returns null.
     */
    private static final C2CallFeatureWhitelist __instance = new C2CallFeatureWhitelist();

    public static final C2CallFeatureWhitelist instance() {
        return __instance;
    }

    private C2CallFeatureWhitelist() {
        addScreenSharing();
    }

    private void addScreenSharing() {
        Set<String> screenShareWhitelist = new HashSet<String>();
        screenShareWhitelist.add("YOUR_AFFILIATE_ID_1");
        screenShareWhitelist.add("YOUR_AFFILIATE_ID_2");
        put(C2CallFeature.ScreenSharing,  screenShareWhitelist);
    }

    /**
     * Returns false for a null feature, a null or empty id, or a feature without a set. Otherwise
     * it returns exact, case-sensitive set membership, so an id with extra spaces is not matched.
     */
    public boolean isWhitelisted(C2CallFeature feature, String affiliateId) {
        Ln.d("fc_tmp", "C2CallFeatureWhitelist.isWhiteListed() - %s / %s ...", feature, affiliateId);
        boolean result = false;
        if(feature != null && !StringExtra.isNullOrEmpty(affiliateId)){
            Set<String> whitelist = get(feature);
            if(whitelist != null){
                result = whitelist.contains(affiliateId);
            }
            Ln.d("fc_tmp", "C2CallFeatureWhitelist.isWhiteListed() - %s / %s -> %b", feature, affiliateId, result);
        }
        return result;
    }
}
