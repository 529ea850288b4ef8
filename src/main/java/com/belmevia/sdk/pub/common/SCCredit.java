/*
 * Holds a credit balance as a money amount, a currency and a VAT flag.
 */
package com.belmevia.sdk.pub.common;

public class SCCredit {

	public SCCredit() {
	}

	/**
	 * src must be non-null. The amount reference is shared with src, not duplicated.
	 */
	public SCCredit(SCCredit src){
		this(src._moneyAmount, src._currency, src._isVat);
	}
	
	public SCCredit(SCMoneyAmount moneyAmount, SCCurrency currency, boolean isVat) {
		super();
		_moneyAmount	= moneyAmount;
		_isVat			= isVat;
		_currency		= currency;
	}
	
	/**
	 * Takes the currency from the amount, or None when the amount is null.
	 */
	public SCCredit(SCMoneyAmount moneyAmount, boolean isVat) {
		super();
		_moneyAmount	= moneyAmount;
		_isVat			= isVat;
		_currency		= moneyAmount != null ? moneyAmount.getCurrency() : SCCurrency.None;
	}
	
	
	public void setMoneyAmount(SCMoneyAmount moneyAmount) {
		this._moneyAmount = moneyAmount;
	}

	public SCMoneyAmount getMoneyAmount() {
		return _moneyAmount;
	}

	public void setVat(boolean isVat) {
		this._isVat = isVat;
	}
	
	public void setCurrency(SCCurrency value){
		_currency = value;
	}
	
	public SCCurrency getCurrency(){
		return _currency;
	}

	public boolean isVat() {
		return _isVat;
	}

	@Override
	public String toString() {
		
		// Prints only the amount's own text, or "null". The currency and VAT flag are left out,
		// and an exception thrown by the amount's toString is caught, which keeps "null".
		String result = "null";
		
		try {
			result = _moneyAmount != null ? _moneyAmount.toString() : "null";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	private SCMoneyAmount _moneyAmount;
	private SCCurrency _currency;
	private boolean _isVat;

	
	
}
