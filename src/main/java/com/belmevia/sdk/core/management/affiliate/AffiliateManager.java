/*
 * Holds the affiliate record from the service mediator in one process-wide instance and answers
 * questions about it: the first affiliate app's secret and identifier, the features it uses, the
 * account level, and the ad-network settings. refresh() replaces the record and, when the server
 * sent no app secret, fills it from the SDK credentials. Every query reads the shared _affiliate
 * field, so answers change after refresh() or setAffiliate(). With no record, queries return null,
 * false or a caller-supplied fallback.
 */
package com.belmevia.sdk.core.management.affiliate;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.ads.AdSpaceId;
import com.belmevia.sdk.core.management.affiliate.data.AccountType;
import com.belmevia.sdk.core.management.affiliate.data.AdNetwork;
import com.belmevia.sdk.core.management.affiliate.data.AdSpace;
import com.belmevia.sdk.core.management.affiliate.data.AffiliateApp;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.core.management.affiliate.data.C2CallAffiliate;
import com.belmevia.sdk.core.management.affiliate.data.C2CallFeature;
import com.belmevia.sdk.core.management.affiliate.data.C2CallFeatureWhitelist;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;

public final class AffiliateManager {

    /**
     * Created eagerly when the class loads; instance() returns this same object, so state stored
     * by refresh() is seen by every caller.
     */
    private final static AffiliateManager __instance = new AffiliateManager();

    public static AffiliateManager instance(){
        return __instance;
    }

    /**
     * Returns false when the mediator yields no record or any step throws, and the exception is
     * printed. _affiliate keeps whatever the mediator call assigned, so it stays as before only if
     * that call itself threw.
     */
    public boolean refresh(){
        Ln.d("fc_tmp", "AffiliateManager.refresh()");
        boolean result = true;
        try {
            _affiliate = C2CallServiceMediator.instance().getAffiliateInfo();
            Ln.d("fc_tmp", "AffiliateManager.refresh() - affiliate: %s", _affiliate);
            // Must come after the assignment above, since it reads the first app of the newly
            // fetched record.
            addSecretToApp();
            if(_affiliate == null)
                result = false;
        }
        catch(Exception ex){
            ex.printStackTrace();
            Ln.d("fc_tmp", "AffiliateManager.refresh() - failed");
            result = false;
        }
        return result;

    }

    public String getUserIdForAdnetworks(String uid){
        try{
            String affId = getAffiliateId();
            String appId = getAppId();
            if(!StringExtra.isNullOrEmpty(affId, appId)){
                uid = String.format("%s@%s.%s", uid, affId, appId);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return uid;
    }



    /**
     * Touches only the first app: a secret present in the server data is kept, and an empty one is
     * replaced by the secret from the SDK's affiliate credentials.
     */
    private void addSecretToApp() {
        AffiliateApp app = getAffiliateApp();
        if(StringExtra.isNullOrEmpty(app.getAppSecret()))
            app.setAppSecret(C2CallSdk.instance().getAffiliateCredentials().getSecret());
    }

    public AdSpace getAdSpace(AdSpaceId id){
        AffiliateApp app = getAffiliateApp();
        return app != null ? app.getAdSpace(id) : null;
    }

    /**
     * Shared by every method here; null until refresh() or setAffiliate() stores a record.
     */
    private C2CallAffiliate _affiliate;

    public C2CallAffiliate getAffiliate(){
        return _affiliate;
    }

    /**
     * Only the first entry of the app list counts. A null record, null list or empty list gives
     * null, which the getters below turn into null or false.
     */
    public AffiliateApp getAffiliateApp(){
        return _affiliate != null && _affiliate.getAffiliateApps() != null && !_affiliate.getAffiliateApps().isEmpty() ?
                _affiliate.getAffiliateApps().get(0) : null;
    }

    public String getAppSecret(){
        AffiliateApp app = getAffiliateApp();
        return app != null ? app.getAppSecret() : null;
    }

    public String getAppId(){
        AffiliateApp app = getAffiliateApp();
        return app != null ? app.getAppIdentifier() : null;
    }

    public String getAffiliateId(){
        return _affiliate != null ? _affiliate.getAffiliateId() : null;
    }

    /**
     * Stores the record directly, without the secret fill that refresh() performs.
     */
    public void setAffiliate(C2CallAffiliate affiliate){
        _affiliate = affiliate;
    }

    public boolean usesFeature(AppUse feature){
        AffiliateApp app = getAffiliateApp();
        return app != null ? app.usesFeature(feature) : false;
    }

    /**
     * Gives the same answer as usesFeature, but also logs a warning when the first app does not
     * list the feature.
     */
    public boolean ensureFeature(AppUse feature){
        if(!usesFeature(feature)){
            Ln.w("fc_affiliate", "* * * Warning: Feature %s not supported by affiliate!", feature);
            return false;
        }
        return true;
    }

    /**
     * Check the app's affiliate account type. Warn if the account type is not sufficient.
     * @param at - the minimum account level to check for
     * @return - true if the account level is sufficient or the feature is whitelisted for the affiliate, else false
     */
    public boolean ensureAccountLevel(AccountType at, C2CallFeature feature){
        // A sufficient account level returns true at once. Only below that level is the whitelist
        // consulted, using this affiliate's id, which is null when no record is loaded.
        Ln.d("fc_tmp", "AffiliateManager.ensureAccountLevel() - type: %s, feature: %s", at, feature);
        if(!hasAccountLevel(at)){
            String affid = getAffiliateId();
            if(!C2CallFeatureWhitelist.instance().isWhitelisted(feature, affid)){
                Ln.w("fc_affiliate", "* * * Warning: Feature %s is only supported for account level: %s!", feature, at);
            }
            else{
                Ln.d("fc_tmp", "AffiliateManager.ensureAccountLevel() - type: %s, feature: %s -> the feature IS available for this affiliate", at, feature);
                return true;
            }
            return false;
        }
        return true;
    }

    // * * * AD NETWORKS * * *

    public AdNetwork getAdNetwork(AdNetworkType type){
        // Goes through the singleton rather than this, which is the same object; no app means
        // null.
        AffiliateApp app = AffiliateManager.instance().getAffiliateApp();
        if(app == null)
            return null;
        AdNetwork adn = app.getAdNetwork(type);
        return adn != null ? adn : null;
    }

    /**
     * Ready means a network of this type exists and has a non-empty application id.
     */
    public boolean isAdNetworIdReady(AdNetworkType type){
        AdNetwork adn = getAdNetwork(type);
        return adn != null && !StringExtra.isNullOrEmpty(adn.getApplicationId());
    }

    /**
     * A missing network leaves adn null, so the call below throws into the catch and defValue is
     * returned. An empty application id also leaves defValue.
     */
    public String getAdNetworkId(AdNetworkType type, String defValue){
        try{
            AdNetwork adn = getAdNetwork(type);
            if(!StringExtra.isNullOrEmpty(adn.getApplicationId()))
                defValue = adn.getApplicationId();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return defValue;
    }

    /**
     * Unlike the id and secret lookups, a missing network returns null rather than defValue. A
     * missing or empty parameter returns defValue.
     */
    public String getAdNetworkParameter(AdNetworkType type, String key, String defValue){
        try{
            AdNetwork adn = getAdNetwork(type);
            if(adn == null)
                return null;
            String val = adn.getParameter(key);
            return !StringExtra.isNullOrEmpty(val) ? val : defValue;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return defValue;
    }

    /**
     * An account type string that AccountType.create does not recognise, including an empty one,
     * gives null, just like a missing record.
     */
    public AccountType getAccountType(){
        try{
            return _affiliate != null ? AccountType.create(_affiliate.getAccountType()) : null;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A null argument means level 0, which any recognised account type meets. For example,
     * AT_LIGHT (1) checked against AT_PRO (2) fails.
     */
    public boolean hasAccountLevel(AccountType accountType){
        return hasAccountLevel(accountType != null ? accountType.level() : 0);
    }

    /**
     * With no record or an unrecognised account type the answer is false, even for level 0.
     */
    public boolean hasAccountLevel(int level){
        AccountType at = getAccountType();
        return at != null && at.level() >= level;
    }

    public boolean isPro(){
        return hasAccountLevel(AccountType.AT_PRO);
    }

    public boolean isEnterprise(){
        return hasAccountLevel(AccountType.AT_ENTERPRISE);
    }

    /**
     * Same fallback as getAdNetworkId: a missing network or an empty secret returns defValue.
     */
    public String getAdNetworkSecret(AdNetworkType type, String defValue){
        try{
            AdNetwork adn = getAdNetwork(type);
            if(!StringExtra.isNullOrEmpty(adn.getSecret()))
                defValue = adn.getSecret();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return defValue;
    }

}
