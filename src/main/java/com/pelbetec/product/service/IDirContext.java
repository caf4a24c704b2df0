/*
 * Callbacks a screen or the application provides so a DirHandler can route network replies to it
 * and it can be tracked by key.
 */
package com.pelbetec.product.service;

import android.content.Context;
import android.os.Message;

import org.json.JSONObject;

public interface IDirContext {
	public void cancelDialog();
	public int handleSuccessMessage(Message msg);
	public int handleErrorMessage (Message msg);
	public void notifyDataChanged(JSONObject msg);
	public Context getActivity();
	public DirHandler getRoyaHandler();
	public String getActivityKey();
}
