/*
 * Names the features an affiliate app can declare. Each constant's value is the string expected in
 * the app's AppUse list, which AffiliateApp.usesFeature compares against.
 */
package com.belmevia.sdk.core.management.affiliate.data;

public enum AppUse {
	USE_VIDEOCALL("USE_VIDEOCALL"),
	USE_VOIPCALL("USE_VOIPCALL"),
	USE_INSTANTMESSAGE("USE_INSTANTMESSAGE"),
	USE_RICHMESSAGE("USE_RICHMESSAGE"),
	USE_SMS("USE_SMS"),
	USE_PSTN("USE_PSTN"),
	USE_GROUPSERVICES("USE_GROUPSERVICES"),
	USE_FLURRYANALYSIS("USE_FLURRYANALYSIS"),
	USE_DID("USE_DID"),
	USE_FACEBOOK("USE_FACEBOOK"),
	USE_CALLMELINK("USE_CALLMELINK"),
	USE_ADS("USE_ADS"),
    USE_INAPP_PURCHASE("USE_INAPP_PURCHASE"),
    USE_INSTALL_OFFERS("USE_INSTALL_OFFERS");

    private static AppUse[] __values = values();
    /**
     * Reverse lookup from that string, case-sensitive. An unknown string gives null, and so does a
     * null argument, since equals(null) is false.
     */
    public static AppUse create(String value){
    	for(AppUse use : __values){
    		if(use._value.equals(value))
    			return use;    			
    	}
    	return null;
    }
    
	private String _value;
	private AppUse(String value){
		_value = value;
	}
	
	public String value(){
		return _value;
	}
}
