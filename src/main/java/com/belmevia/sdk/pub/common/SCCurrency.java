/*
 * Maps the supported currencies to their three-letter codes and display symbols, with None as the
 * fallback that has an empty code.
 */
package com.belmevia.sdk.pub.common;

public enum SCCurrency {
	None			(""),
	Euro			("EUR"),
	Dollar			("USD"),
	GBP				("GBP")
	;
	
	private final String _name;
	public static final String __currencyEUR = "EUR";
	public static final String __currencyUSD = "USD";
	public static final String __currencyGPB = "GBP";
	
	SCCurrency(String name){
		_name = name;
	}

	/**
	 * Matches the code exactly and case-sensitively. "usd" or an unknown code gives None, and an
	 * empty string matches None's empty code.
	 */
	public static SCCurrency create(String s) {
		if (s != null) {
			for (SCCurrency c : SCCurrency.values()) {
				if (c._name.equals(s)) {
					return c;
				}
			}
			return SCCurrency.None;
		} else {
			return None;
		}
	}

	/**
	 * None gives "?", and each other currency gives its usual sign.
	 */
	public String toSymbol(){
		String result = "?";
		switch(this){
			case Euro: 			result = "\u20AC"; break;
			case Dollar: 		result = "$"; break;
			case GBP:			result = "\u00A3"; break;
			case None:	 		
			default: 			result = "?";
		}
		return result;
	}
	
	@Override
	public String toString() {
		return _name;
	}
	
	
}
