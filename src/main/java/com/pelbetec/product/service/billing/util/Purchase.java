/*
 * Parses Play's purchase JSON once, in the constructor, into read-only fields, and keeps the raw
 * text and signature exactly as given for verification.
 */
package com.pelbetec.product.service.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Play reports it: the signed JSON of the order and its signature.
 */
public class Purchase {
	private final String orderId;
	private final String sku;
	private final String developerPayload;
	private final String token;
	final String originalJson;
	final String signature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString yields an empty string for a missing key, so only malformed JSON throws; a
		// purchase without a purchaseToken is consumed with an empty token.
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		token = o.optString("purchaseToken");
		originalJson = jsonPurchaseInfo;
		this.signature = signature;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
