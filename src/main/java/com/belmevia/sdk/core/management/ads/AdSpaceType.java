/*
 * Describes where an ad appears, as a top banner, a bottom banner or an interstitial, and records
 * which kinds are banners.
 */
package com.belmevia.sdk.core.management.ads;

public enum AdSpaceType {

	AS_BANNER_TOP("AS_BANNER_TOP", true),
	AS_BANNER_BOTTOM("AS_BANNER_BOTTOM", true),
	AS_INTERSTITIAL("AS_INTERSTITIAL", false),
	
	;
	
	
	// ---------------------------------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------------------------------
	private static AdSpaceType[] __values = AdSpaceType.values();
	
	
	// ---------------------------------------------------------------------------------------
	// Private Fields
	// ---------------------------------------------------------------------------------------
	private String _value;
	/**
	 * True for both banner positions and false for the interstitial, as set by each constant's
	 * constructor argument.
	 */
	private boolean _isBanner;

	private AdSpaceType(String value, boolean isBanner)
	{
		_value = value;
		_isBanner = isBanner;
	}
	
	
	// ---------------------------------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------------------------------
	
	public boolean isBanner() {
		return _isBanner;
	}


	/**
	 * Exact, case-sensitive lookup by code string. Unknown codes and null both give null, because
	 * the constant's own value is the receiver of equals.
	 */
	public static AdSpaceType create(String value)
	{
		for(AdSpaceType type : __values)
		{
			if(type._value.equals(value))
				return type;
		}
		return null;
	}

}
