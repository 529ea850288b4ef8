/*
 * Reads the Charges attribute of a Billing XML element into an SCMoneyAmount. The string overloads
 * parse the XML, take the root's first Billing child and delegate to the element overload; a
 * currency given as text is first turned into an SCCurrency with SCCurrency.create.
 */
package com.belmevia.sdk.lib.util.converter;

import com.belmevia.sdk.lib.util.extra.XmlExtra;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PriceInfoConverter
{
	public static final String __tagBilling = "Billing";
	public static final String __attrCharges = "Charges";
	
	public static SCMoneyAmount convertToMoneyAmount(final Element element, SCCurrency currency) {
		if (element == null || !element.getNodeName().equals(__tagBilling)) { return null; }
		// A null currency falls back to SCCurrency.Dollar.
		if(currency == null)
			currency = SCCurrency.Dollar;
		final String sCharges = element.getAttribute(__attrCharges);


		// A Charges value such as "1.25" becomes 1.25f; non-numeric text throws a
		// NumberFormatException that is not caught here.
		final float charges = Float.parseFloat(sCharges);
		final SCMoneyAmount resultValue = new SCMoneyAmount(charges, 4, 0.0001, currency);

		return resultValue;
	}


	public static SCMoneyAmount convertToMoneyAmount(final String data, final String sCurrency){
		return convertToMoneyAmount(data, SCCurrency.create(sCurrency));
	}

	public static SCMoneyAmount convertToMoneyAmount(final String data, SCCurrency currency){
		if(data == null)
			return null;

		Document document = null;
		try {
			document = XmlExtra.parseString(data);

		} catch (Exception e) {
			return null;
		}

		final Element element = XmlExtra.getFirstChildByName(document.getDocumentElement(), __tagBilling);

		if(element == null)
			return null;

		return convertToMoneyAmount(element, currency);
	}
}
