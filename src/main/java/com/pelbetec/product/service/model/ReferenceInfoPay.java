/*
 * Plain holder for one payment option: a billing id, success and error callback values, a pay
 * type, a URL and a name. All are strings, stored without checks.
 */
package com.pelbetec.product.service.model;

public class ReferenceInfoPay {

	/**
	 * The only private field. The others are public and can be set directly as well as through
	 * their setters.
	 */
	private String inBillingId;
	public String callBackSuccess;
	public String callBackError;
	public String payType;
	public String payUrl;
	public String payName;
	public String getInBillingId() {
		return inBillingId;
	}
	public void setInBillingId(String inBillingId) {
		this.inBillingId = inBillingId;
	}
	public String getCallBackSuccess() {
		return callBackSuccess;
	}
	public void setCallBackSuccess(String callBackSuccess) {
		this.callBackSuccess = callBackSuccess;
	}
	public String getCallBackError() {
		return callBackError;
	}
	public void setCallBackError(String callBackError) {
		this.callBackError = callBackError;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPayUrl() {
		return payUrl;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	
}
