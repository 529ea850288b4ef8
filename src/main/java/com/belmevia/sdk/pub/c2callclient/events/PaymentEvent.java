/*
 * Describes a payment as a Payment event from the app, pairing a money amount with a URL; setters
 * can replace either after construction.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCMoneyAmount;

import java.net.MalformedURLException;
import java.net.URL;

public class PaymentEvent extends SCEvent {
	
	public PaymentEvent(){
		super(C2CallEventType.Payment, SCEventSource.APP);
	}
	
	public PaymentEvent(SCMoneyAmount payment, URL url){
		this();
		setPayment(payment);
		setUrl(url);
		
		
	}
	
	/**
	 * Parses the string into a URL first, so a malformed string throws MalformedURLException and
	 * no event is built.
	 */
	public PaymentEvent(SCMoneyAmount payment, String urlString) throws MalformedURLException{
		this(payment, new URL(urlString));
	}

	public void setPayment(SCMoneyAmount payment){
		_payment = payment;
	}
	
	public SCMoneyAmount getPayment(){
		return _payment;
	}
	
	public void setUrl(URL url){
		_url = url;
	}
	
	public URL getURL(){
		return _url;
	}
	
	private SCMoneyAmount _payment;
	private URL _url;
}
