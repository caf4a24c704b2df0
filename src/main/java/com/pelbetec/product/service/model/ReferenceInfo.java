/*
 * Holds a response's order entries and payment entries as two lists. The fields are public as
 * well, so direct access and the getters and setters reach the same lists.
 */
package com.pelbetec.product.service.model;

import java.util.ArrayList;

public class ReferenceInfo {

	public ArrayList<ReferenceInfoOrder> listOeder;
	public ArrayList<ReferenceInfoPay> listPay;
	public ArrayList<ReferenceInfoOrder> getListOeder() {
		return listOeder;
	}
	public void setListOeder(ArrayList<ReferenceInfoOrder> listOeder) {
		this.listOeder = listOeder;
	}
	public ArrayList<ReferenceInfoPay> getListPay() {
		return listPay;
	}
	public void setListPay(ArrayList<ReferenceInfoPay> listPay) {
		this.listPay = listPay;
	}
}
