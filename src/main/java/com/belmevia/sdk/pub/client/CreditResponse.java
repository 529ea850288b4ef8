/*
 * Maps a Credit XML element whose data sits in attributes to an object with Simple XML: create
 * parses a string, toXml writes it back, and toSCCredit turns it into the SDK's credit value.
 * Missing attributes leave 0, null or false.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;

import java.io.StringWriter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name="Credit", strict=false)
public class CreditResponse {

	public CreditResponse(){
		
	}
	
	
	@Attribute(name="Credits", required=false)
	private int _credits;
	
	@Attribute(name="Currency", required=false)
	private String _currency;

	@Attribute(name="CreditType", required=false)
	private String _creditType;
	
	@Attribute (name="VAT", required=false)
	private boolean _vat;

	
	/**
	 * Returns null for null or empty input and for any parse error, which is only printed.
	 */
	public static CreditResponse create(String xmlString){
		if(StringExtra.isNullOrEmpty(xmlString))
			return null;
		
		CreditResponse result;
		
		Serializer serializer = new Persister();
		try {
			result = serializer.read(CreditResponse.class, xmlString);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public int getCredits() {
		return _credits;
	}

	public void setCredits(int credits) {
		_credits = credits;
	}

	public String getCurrency() {
		return _currency;
	}

	public void setCurrency(String currency) {
		_currency = currency;
	}

	public String getCreditType() {
		return _creditType;
	}

	public void setCreditType(String creditType) {
		_creditType = creditType;
	}

	public boolean isVat() {
		return _vat;
	}

	public void setVat(boolean vat) {
		_vat = vat;
	}
	
	/**
	 * Passes the raw credit count, the factor 0.0001 and the currency parsed from its code to
	 * SCMoneyAmount, then pairs that amount with the VAT flag.
	 */
	public SCCredit toSCCredit(){
		
		SCCurrency cur = SCCurrency.create(_currency);
		// The dot makes 1/10000. a double division; without it integer division would give 0.
		SCMoneyAmount money = new SCMoneyAmount(_credits, 1/10000., cur);
		return new SCCredit(money, _vat);
	}
	

	@Override
	public String toString() {
		return "CreditResponse{" +
				"_credits=" + _credits +
				", _currency='" + _currency + '\'' +
				", _creditType='" + _creditType + '\'' +
				", _vat=" + _vat +
				'}';
	}

	/**
	 * Returns null after printing the trace if writing fails.
	 */
	public String toXml(){
		String result;

		Serializer serializer = new Persister();
		StringWriter sw = new StringWriter();
		try {
			serializer.write(this, sw);
			result = sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

}
