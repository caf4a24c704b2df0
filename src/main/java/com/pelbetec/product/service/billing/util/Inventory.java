/*
 * Maps product id to Purchase. Only classes in this package can call addPurchase, and a second
 * purchase with the same id replaces the first.
 */
package com.pelbetec.product.service.billing.util;

import java.util.HashMap;

/**
 * The purchases the user owns, by product id.
 */
public class Inventory {
	private final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}
}
