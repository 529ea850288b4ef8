/*
 * Integer priorities for each offer provider, which offers return from getPriority; several
 * providers share the value 1.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

public interface OfferPriority {	
	static final int NONE = 0;
	static final int TRIALPAY = 1;
	static final int FLURRY = 10;

	public static final int SUPERSONIC = 1;	
	public static final int AARKI = 1;
	static final int SPONSORPAY = 1;
	static final int RADIUM_ONE = 1;
	static final int MDOTM = 1;	
}
