/*
 * Application object that holds the logged-in user in a static field and a registry of live
 * screens keyed by string. A static reference set in the constructor lets the static login and
 * logout reach the context. Through it they persist or clear the user, mirror the token into a
 * system property and broadcast the change; onCreate restores the saved user at start. It also
 * acts as an IDirContext with its own handler whose callbacks do nothing.
 */
package com.pelbetec.product.service;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.pelbetec.product.service.model.Users;
import com.pelbetec.product.service.model.VpnAccount;
import com.pelbetec.product.service.push.Utils;
import com.pelbetec.product.service.util.Const;

import java.util.HashMap;

import org.json.JSONObject;

public class DirApplication extends FrontiaApplication implements IDirContext {
	private final HashMap<String, IDirContext> activityMap = new HashMap<String, IDirContext>();
	public static Users user;
	private static DirApplication application;
	private DirHandler dooctHandler;
	
	public DirApplication() {
		// Set during construction so the static methods can use it; they depend on the application
		// having been created.
		application= this;
		dooctHandler=new DirHandler(this);
	}

	public static String getUserToken() {
		// Gives an empty token when no user is logged in.
		return user == null ? "" : user.getUsertoken();
	}

	public static void login(Users user) {
		DirApplication.user = user;
		setUserToken();
		// Persisted under the class's simple name, the same key onCreate loads from.
		Const.saveDataToLocate(getApplication(), Users.class.getSimpleName(),
				user);
		 // Starts push delivery with the api_key value read from the app's metadata.
		 PushManager.startWork(getApplication(),
               0, 
               Utils.getMetaValue(getApplication(), "api_key"));
		getApplication().sendBroadcast(new Intent().setAction("com.pelbetec.vpn.login"));
	}

	public static boolean isLogin() {
		return user != null;
	}

	public static void logout() {
		DirApplication.user = null;
		setUserToken();
		// Clears both the saved user and the saved VPN account.
		Const.saveDataToLocate(getApplication(), Users.class.getSimpleName(),
				null);
		Const.saveDataToLocate(getApplication(),
				VpnAccount.class.getSimpleName(), null);
		getApplication().sendBroadcast(new Intent().setAction("com.pelbetec.vpn.logout"));
	}

	public static void setUserToken() {
		// Called after every change of user so the property matches the current token.
		System.setProperty("userToken", getUserToken());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		user = (Users) Const.loadDataFromLocate(getApplication(), Users.class.getSimpleName());
		setUserToken();
	}
	public HashMap<String, IDirContext> getActivityMap() {
		return activityMap;
	}
	
	
	public void addBaseActivty(IDirContext mActivity) {
		// Keyed by toString; removeActivity uses getActivityKey, which must return the same string
		// for the entry to be removed.
		activityMap.put(mActivity.toString(), mActivity);
	}

	public void removeActivity(IDirContext mActivity) {
		activityMap.remove(mActivity.getActivityKey());
	}

	public IDirContext getBaseActivity(String string) {
		return activityMap.get(string);
	}

	public static DirApplication getApplication() {
		return application;
	}

	@Override
	public void cancelDialog() {
		
	}

	@Override
	public int handleSuccessMessage(Message msg) {
		return 0;
	}

	@Override
	public int handleErrorMessage(Message msg) {
		return 0;
	}

	@Override
	public Context getActivity() {
		return getApplicationContext();
	}

	@Override
	public DirHandler getRoyaHandler() {
		return dooctHandler;
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		
	}

	@Override
	public String getActivityKey() {
		return toString();
	}
}
