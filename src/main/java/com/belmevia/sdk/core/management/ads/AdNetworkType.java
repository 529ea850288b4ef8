/*
 * Lists the ad networks the SDK can name and turns a network code string back into its constant.
 */
package com.belmevia.sdk.core.management.ads;

public enum AdNetworkType {
	ADN_FLURRY("ADN_FLURRY"),
	ADN_AARKI("ADN_AARKI"),
    ADN_SPONSORPAY("ADN_SPONSORPAY"),
    ADN_RADIUMONE("ADN_RADIUMONE"),
    ADN_VUNGLE("ADN_VUNGLE"),
    ADN_TAPJOY("ADN_TAPJOY"),
	;

	private static AdNetworkType[] __values = AdNetworkType.values();
	
	
	// ---------------------------------------------------------------------------------------
	// Private Fields
	// ---------------------------------------------------------------------------------------
	private String _value;
	
	private AdNetworkType(String value)
	{
		_value = value;
	}
	
	
	// ---------------------------------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------------------------------
	public static AdNetworkType create(String value)
	{
		// This is a linear, exact match over the cached values: create("ADN_VUNGLE") returns
		// ADN_VUNGLE, while "adn_vungle", an unknown code or null returns null.
		for(AdNetworkType type : __values)
		{
			if(type._value.equals(value))
				return type;
		}
		return null;
	}

}
