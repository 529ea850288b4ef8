package com.belmevia.sdk.pub.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as reported (signed) by the billing service.
 */
public class Purchase {
	private final String _originalJson;
	private final String _orderId;
	private final String _sku;
	private final String _developerPayload;
	private final String _token;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		_originalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		_orderId = o.optString("orderId");
		_sku = o.optString("productId");
		_developerPayload = o.optString("developerPayload");
		_token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getOrderId() {
		return _orderId;
	}

	public String getSku() {
		return _sku;
	}

	public String getDeveloperPayload() {
		return _developerPayload;
	}

	public String getToken() {
		return _token;
	}

	@Override
	public String toString() {
		return "Purchase: " + _originalJson;
	}
}
