package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

public class SCPhoneNumberLocation {
	
	public SCCountry 	country;
	
	public SCArea 		area;
	
	public SCPhoneNumberLocation() {
		;
	}
	
	/**
	 * Creates a phone number location with the given country and area information
	 * @param country
	 * 		The country of the phone number
	 * @param area
	 * 		The area of the phone number
	 */
	public SCPhoneNumberLocation(SCCountry country, SCArea area) {
		
		this.country = country;
		this.area = area;
		
	}
	
	/**
	 * Null country or area gives an empty part. " / " is added only when both parts are non-empty,
	 * so a country alone prints just its name.
	 */
	@Override
	public String toString() {
		
		String ccString = (country != null ? StringExtra.toNiceString(country.getName()) : "");
		String acString = (area != null ? StringExtra.toNiceString(area.getName()) : "");		
		StringBuilder str = new StringBuilder();
		str.append(ccString);
		if (ccString.length() > 0 && acString.length() > 0) {
			str.append(" / ");
		}
		str.append(acString);
		
		return str.toString();
	}
}
