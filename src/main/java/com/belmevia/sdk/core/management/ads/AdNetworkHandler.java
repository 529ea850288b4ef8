/*
 * Names the supported ad network handlers and maps their string codes back to the constants.
 */
package com.belmevia.sdk.core.management.ads;

public enum AdNetworkHandler {
	ADNET_ADWHIRL("ADNET_ADWHIRL"),
	ADNET_FLURRY("ADNET_FLURRY"),
	;
	
	// ---------------------------------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------------------------------
	private static AdNetworkHandler[] __values = AdNetworkHandler.values();
	
	
	// ---------------------------------------------------------------------------------------
	// Private Fields
	// ---------------------------------------------------------------------------------------
	private String _value;
	
	private AdNetworkHandler(String value)
	{
		_value = value;
	}
	
	
	// ---------------------------------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------------------------------
	public static AdNetworkHandler create(String value)
	{
		// values() returns a fresh array on each call, so the cached array is scanned instead.
		// Matching is exact and case-sensitive, and an unknown code or a null argument returns
		// null, since equals(null) is false.
		for(AdNetworkHandler type : __values)
		{
			if(type._value.equals(value))
				return type;
		}
		return null;
	}

}
