/*
 * Plain holder for one order entry: number, sum, price and message, all kept as strings with no
 * parsing or checks. The public fields and the getters and setters read and write the same values.
 */
package com.pelbetec.product.service.model;

public class ReferenceInfoOrder {

	public String referenceNumber;
	/**
	 * Sum and price stay as text; any arithmetic on them needs its own parsing.
	 */
	public String referenceSum;
	public String referencePrice;
	public String referenceMessage;
	public String getReferenceNumber() {
		return referenceNumber;
	}
	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}
	public String getReferenceSum() {
		return referenceSum;
	}
	public void setReferenceSum(String referenceSum) {
		this.referenceSum = referenceSum;
	}
	public String getReferencePrice() {
		return referencePrice;
	}
	public void setReferencePrice(String referencePrice) {
		this.referencePrice = referencePrice;
	}
	public String getReferenceMessage() {
		return referenceMessage;
	}
	public void setReferenceMessage(String referenceMessage) {
		this.referenceMessage = referenceMessage;
	}
	
}
