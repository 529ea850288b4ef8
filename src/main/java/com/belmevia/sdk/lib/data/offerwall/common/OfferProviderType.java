/*
 * Maps each offer provider to its lower-case wire name, with None as the fallback for unknown,
 * null or empty names.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;

public enum OfferProviderType {
	None(null),
	Flurry("flurry"),	
	Aarki("aarki"),	
	SponsorPay("sponsorpay"),		
	TrialPay("trailpay"),	
	RadiumOne("radiumone"),
	MdotM("mdotm"),
	SuperSonic("supersonic");
	
	private static final OfferProviderType[] __values = OfferProviderType.values();
	
	private String _value;
	private OfferProviderType(String val){
		_value = val;
	}
	
	public String value(){
		return _value;
	}
	
	/**
	 * The match ignores case, so "SuperSonic" finds SuperSonic. None holds a null value, never
	 * matches, and is returned only as the default.
	 */
	public static OfferProviderType create(String _provider){
		OfferProviderType result = None;
		if(StringExtra.isNullOrEmpty(_provider) == false){
			for(OfferProviderType cur : __values){
				if(_provider.equalsIgnoreCase(cur._value)){
					result = cur;
					break;
				}
			}
		}
		return result;
	}
	
	public static int getProviderCount(){
		// Subtracts one so that None is not counted as a provider.
		return values().length - 1;
	}
}
