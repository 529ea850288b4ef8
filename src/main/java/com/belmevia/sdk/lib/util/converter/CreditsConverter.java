/*
 * Builds an SCCredit from a Credit XML element, either given directly or found as the first Credit
 * child of the root of an XML string parsed with XmlExtra. A null input, a parse failure or a
 * missing or wrongly named element gives null.
 */
package com.belmevia.sdk.lib.util.converter;

import com.belmevia.sdk.lib.util.extra.XmlExtra;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreditsConverter
{
	public static final String __tagCredit = "Credit";
	public static final String __attrCredits = "Credits";
	public static final String __attrCurrency = "Currency";
	public static final String __attrVAT = "VAT";
	public static final String __attrCreditType = "Contact";
	
	public static SCCredit convertToCredits(final Element element){
		if(element == null || !element.getNodeName().equals(__tagCredit))
			return null;
		
		String sCredits = element.getAttribute(__attrCredits);
		String sCurrency = element.getAttribute(__attrCurrency);
		String sVAT = element.getAttribute(__attrVAT);
		// A non-integer Credits value makes Integer.parseInt throw a NumberFormatException, which
		// this method does not catch.
		int resultValue = Integer.parseInt(sCredits);
		SCCurrency currency = SCCurrency.create(sCurrency);
		// Boolean.parseBoolean is true only for "true" in any letter case; any other VAT text
		// gives false.
		boolean vat = Boolean.parseBoolean(sVAT);
		final SCMoneyAmount amount = new SCMoneyAmount(resultValue, 0.0001, currency);
		return new SCCredit(amount, currency, vat);
	}
	
	public static SCCredit convertToCredits(final String data){
		if(data == null)
			return null;
		
		Document document = null;
		try {
			document = XmlExtra.parseString(data);

		} catch (Exception e) {
			return null;
		}

		final Element element = XmlExtra.getFirstChildByName(
				document.getDocumentElement(), __tagCredit);
		
		return convertToCredits(element);
	}
}
