package com.belmevia.sdk.pub.common;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;

import java.text.DecimalFormat;

/**
 * This class represents a monetary amount.
 * The amount is not stored as double
 * but as integer with an assumed decimal point.
 */
public class SCMoneyAmount extends IMoneyAmount.Stub {

	/**
	 * Four implied decimal places: an amount of 10000 reads as 1.0.
	 */
	public static final double DEFAULT_SCALE_FACTOR = 0.0001;	
	private static final String DECIMAL_PATTERN = "#0.00";
	
	private SCCurrency 	_currency;
	/**
	 * With the default DEFAULT_SCALE_FACTOR, _amount is read with four implied decimals until a
	 * scale factor is set.
	 */
	private double 		_scaleFactor = DEFAULT_SCALE_FACTOR;
	private int 		_amount;
	
	/**
	 * Creates a money amount from a double
	 * @param amount
	 * 		The amount represented as a double
	 * @param precision
	 * 		Number of decimals
	 * @param scaleFactor
	 * 		Scale factor
	 * @param currency
	 * 		Currency
	 */
	public SCMoneyAmount(double amount, int precision, double scaleFactor, SCCurrency currency) {
		// Converts to an integer with `precision` implied decimals. Math.round returns a long, so
		// values beyond the int range wrap on the cast. scaleFactor is stored unchanged, so it
		// should be 10^-precision (e.g. 0.01 for precision 2) for getScaledAmount to give back the
		// input.
		double factor = Math.pow(10.0, precision); // factor 10^precision
		int iAmount = (int) Math.round(amount * factor); // gives 3.45 * 100.0 = 345
		setCurrency(currency);
		setAmount(iAmount);
		setScaleFactor(scaleFactor);
		
		Ln.d("fc_tmp", "SCMoneyAmount.<init>() - amount: %d, currency: %s, scaleFactor: %f", _amount, _currency, _scaleFactor);
	}
	
	public SCMoneyAmount(int amount, double scaleFactor, SCCurrency currency) {
		setCurrency(currency);
		setAmount(amount);
		setScaleFactor(scaleFactor);
		Ln.d("fc_tmp", "SCMoneyAmount.<init>() - amount: %d, currency: %s, scaleFactor: %f", _amount, _currency, _scaleFactor);
	}
	/**
	 * Creates a money amount from an amount and a currency
	 * @param amount
	 * 		The amount
	 * @param currency
	 * 		The currency
	 */
	public SCMoneyAmount(int amount, SCCurrency currency) {
		setCurrency(currency);
		setAmount(amount);
		Ln.d("fc_tmp", "SCMoneyAmount.<init>() - amount: %d, currency: %s, scaleFactor: %f", _amount, _currency, _scaleFactor);
	}
	
	/**
	 * Takes currency and scale factor from ref, which must be non-null.
	 */
	public SCMoneyAmount(int amount, SCMoneyAmount ref) {
		_amount = amount;
		_currency = ref._currency;
		_scaleFactor = ref._scaleFactor;
		Ln.d("fc_tmp", "SCMoneyAmount.<init>() - amount: %d, currency: %s, scaleFactor: %f", _amount, _currency, _scaleFactor);
		
	}
	
	/**
	 * Set the currency of the money amount
	 * @param _currency
	 * 		The currency
	 */
	public void setCurrency(SCCurrency _currency) {
		this._currency = _currency;
	}

	/**
	 * Get the currency of the money amount
	 * @return
	 * 		The currency of the money amount 
	 */
	public SCCurrency getCurrency() {
		return _currency;
	}

	/**
	 * Set the amount as integer with an assumed decimal point
	 * @param _amount
	 * 		The amount
	 */
	public void setAmount(int _amount) {
		this._amount = _amount;
	}

	/**
	 * Get the amount as integer with an assumed decimal point
	 * @return
	 * 		The amount
	 */
	public int getAmount() {
		return _amount;
	}

	/**
	 * Example: 12345 * 0.0001 = 1.2345.
	 */
	public double getScaledAmount() {
		return _scaleFactor * _amount;
	}
	/**
	 * Get the scale factor of the money amount
	 * @return
	 * 		The scale factor
	 */
	public double getScaleFactor() {
		return _scaleFactor;
	}
	
	/**
	 * Set the scale factor of the money amount
	 * @param scaleFactor
	 * 		The scale factor
	 */
	public void setScaleFactor(double scaleFactor) {
		this._scaleFactor = scaleFactor;
	}

	/**
	 * Get the amount as formatted string
	 * @return
	 * 		The amount
	 */
	public String getAmountString() {
		return getAmountString(DECIMAL_PATTERN);
	}
	
	/**
	 * Get the amount as formatted string
	 * @param formatPattern
	 * 		Format string
	 * @return
	 * 		The formatted amount
	 */
	public String getAmountString(String formatPattern) {
		// The default pattern "#0.00" keeps a leading zero and two decimals. 0 gives "0.00" and
		// 1.2345 gives "1.23".
		DecimalFormat df = new DecimalFormat(formatPattern);

		double amount = _amount * _scaleFactor; // gives 345000 * 0.0001 = 34.5
		
		return df.format(amount);
	}

	/**
	 * Get the amount as formatted string
	 * @return
	 * 		The formatted amount
	 */	
	public String toCompactString() {
		return toCompactString(DECIMAL_PATTERN);
	}

	/**
	 * Get the amount as formatted string
	 * @param formatPattern
	 * 		Format string
	 * @return
	 * 		The formatted string
	 */
	public String toCompactString(String formatPattern) {
		String text = "";
		switch(_currency) {
		case Euro:
			text = getAmountString(formatPattern) + " " + _currency.toSymbol();
			break;
		default:
			text= _currency.toSymbol() + " " + getAmountString(formatPattern); 
			break;
		}
		
		return text;
	}
	
	/**
	 * Get the amount as formatted string
	 * @param formatPattern
	 * 		Format string
	 * @return
	 * 		The formatted string
	 */
	public String toString(String formatPattern) {
		return getAmountString(formatPattern) + " " + _currency.toString();		
	}

	@Override
	public String toString() {
		return toString(DECIMAL_PATTERN);
	}
}
