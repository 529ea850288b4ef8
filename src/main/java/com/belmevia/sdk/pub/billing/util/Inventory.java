package com.belmevia.sdk.pub.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the billing service reports as owned, by sku.
 */
public class Inventory {
	private final Map<String, Purchase> _purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return _purchases.get(sku);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(_purchases.keySet());
	}

	void addPurchase(Purchase p) {
		_purchases.put(p.getSku(), p);
	}

	@Override
	public String toString() {
		return "Inventory " + _purchases.keySet();
	}
}
