/*
 * Runs the VPN tab: the user's VPN account, a connect checkbox driven by an IVPN backend, shortcut
 * tiles for several social apps, and purchase options built from the server's list. Network
 * replies arrive in notifyDataChanged, which dispatches on the reply's method field. getVpn stores
 * the account in memory, in the backend and in a serialized file; getVpnList rebuilds the purchase
 * tiles; postBuyVpn opens MakePaymentActivity with the returned reference number. Login and logout
 * broadcasts and a successful payment either reload the account or clear it.
 */
package com.pelbetec.product.service.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbetec.product.service.BaseActivity;
import com.pelbetec.product.service.dialog.LoadingDialog;
import com.pelbetec.product.service.jsonparse.JsonParse;
import com.pelbetec.product.service.model.VpnAccount;
import com.pelbetec.product.service.model.VpnItem;
import com.pelbetec.product.service.net.URL;
import com.pelbetec.product.service.pay.MakePaymentActivity;
import com.pelbetec.product.service.util.Const;
import com.pelbetec.product.vpn.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class VpnActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Current account; it is null until loaded or after logout, and while it is null the account
	 * screen does not open.
	 */
	private VpnAccount acount;
	/**
	 * Assigned in initView; the getVpn reply, the logout broadcast and onDestroy all use it.
	 */
	private IVPN ivpn;
	private MyReceiver myReceiver;
	/**
	 * Filled only from the getVpnList reply and read by updatePayUi.
	 */
	private ArrayList<VpnItem> itemList = new ArrayList<VpnItem>();
	 private View.OnClickListener actionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Intent intent= null;
			// Each tile first tries the installed app's launch intent; when that package is absent
			// the intent is null, and a browser VIEW intent for the site is used instead. An
			// unknown id leaves intent null, so nothing starts.
			switch (v.getId()) {
			case R.id.vpn_lay_facebook:
				intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
				if (intent==null) {
					Uri uri = Uri.parse("http://m.facebook.com");
					intent = new Intent("android.intent.action.VIEW", uri);
				}
				break;
			case R.id.vpn_lay_twitter:
				intent = getPackageManager().getLaunchIntentForPackage("com.twitter.android");
				if (intent==null) {
					 Uri uri = Uri.parse("http://www.twitter.com");
					intent = new Intent("android.intent.action.VIEW", uri);
				}
				break;
			case R.id.vpn_lay_youtube:
				intent = getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
				if (intent==null) {
					 Uri uri = Uri.parse("http://m.youtube.com");
					intent = new Intent("android.intent.action.VIEW", uri);
				}
				break;
			case R.id.vpn_lay_google:
				intent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.plus");
				if (intent==null) {
					 Uri uri = Uri.parse("https://plus.google.com/");
					intent = new Intent("android.intent.action.VIEW", uri);
				}
				
				break;
			}
			if (intent!=null) {
				startActivity(intent);
			}
		}
	}; 
	 private View.OnClickListener payListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RequestParams rpParams = new RequestParams();
			rpParams.put("action", "postBuyVpn");
			// The tile's tag, set in updatePayUi from the item type, is sent as the months value.
			rpParams.put("months",v.getTag().toString());
			
			// The loading dialog is shown before the post, and the matching reply is handled in
			// notifyDataChanged's postBuyVpn branch.
			LoadingDialog.ShowLoading(VpnActivity.this);
			client.postRequest("postBuyVpn", URL.POST_BUY_VPN, rpParams, getActivityKey());			
		}
	}; 
	
	public VpnActivity(){
		activity_LayoutId = R.layout.vpn_lay;
	}
	@Override
	protected void loadData() {
		super.loadData();
		// The file name is the class's simple name, matching the save in notifyDataChanged. A
		// cached account hides the progress view at once, before the server answers.
		acount = (VpnAccount) Const.loadDataFromLocate(this,VpnAccount.class.getSimpleName());
		if (acount!=null) {
			cancelFullProgressView();
		}
		RequestParams rpParams = new RequestParams();
		rpParams.put("action", "getVpn");
		// The request is sent even when an account is cached, so the server's copy replaces the
		// cached one when it arrives.
		client.getRequest("getVpn", URL.GET_VPN_ACCOUNT, rpParams, getActivityKey());
	}
	
	@Override
	protected void initView() {
		super.initView();
		CheckBox cBox = (CheckBox)findViewById(R.id.vpn_open);

		findViewById(R.id.vpn_lay_facebook).setOnClickListener(actionListener);
		findViewById(R.id.vpn_lay_twitter).setOnClickListener(actionListener);
		findViewById(R.id.vpn_lay_youtube).setOnClickListener(actionListener);
		findViewById(R.id.vpn_lay_google).setOnClickListener(actionListener);
		findViewById(R.id.vpn_account_lay).setOnClickListener(this);
		// Below API 14 the VpnServiceTDT backend is used, otherwise VpnServiceF; the activity
		// talks to either one only through IVPN.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ivpn = new VpnServiceTDT();
		}else{
			ivpn = new VpnServiceF();
		}
		ivpn.loadView(this,cBox);
		
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelbetec.vpn.login");
		intentFilter.addAction("com.pelbetec.vpn.logout");
		// Registered here and unregistered in onDestroy, so these two calls must stay paired
		// across those callbacks.
		registerReceiver(myReceiver,intentFilter);
		
		RequestParams rpParams = new RequestParams();
		rpParams.put("action", "getVpnList");
		client.getRequest("getVpnList", URL.HTTP_URL, rpParams, getActivityKey());
		
		MobclickAgent.onError(this);
	}
	@Override
	protected void onResume() {	
		super.onResume();
		// Umeng's session tracking expects onResume and onPause to be reported in pairs like this.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		// A reply without a body object is ignored, whatever its method.
		JSONObject body = object.optJSONObject("body");
		String method = object.optString("method");
		if (body!=null) {
			if("getVpn".equals(method)){
				acount = JsonParse.getVpnAccount(body,this);
				// The new account goes to the backend first and is then serialized to the same
				// file loadData reads; the status string from the save is not checked.
				ivpn.setVpnAccount(acount);
				Const.saveDataToLocate(this,VpnAccount.class.getSimpleName(), acount);
			}else if("postBuyVpn".equals(method)){
				String referencenumber = body.optJSONObject("data").optString("referencenumber");
				// Only a non-empty reference number opens the payment screen; its result comes
				// back to onActivityResult under MAKE_PAY_REQUEST.
				if (!TextUtils.isEmpty(referencenumber)) {
					startActivityForResult((new Intent(this,MakePaymentActivity.class)).putExtra("referencenumber", referencenumber), MakePaymentActivity.MAKE_PAY_REQUEST);
				}
			}else if("getVpnList".equals(method)){
					// The list is replaced rather than merged, and the rebuild is posted to a
					// Handler so it runs after this callback returns.
					itemList.clear();
					itemList.addAll(JsonParse.getVpnItems(body.optJSONObject("data").optJSONArray("referencelist")));
					new Handler().post(new Runnable() {			
						@Override
						public void run() {
							updatePayUi();							
						}
					});
			}
		}
		
					
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is removed before the backend is released, so no broadcast reaches a
		// destroyed backend.
		unregisterReceiver(myReceiver);
		ivpn.destory();
	}
	
	/**
	 * Rebuilds the purchase tiles from itemList. It clears the container, then inflates one
	 * vpn_lay_pay view per item with its icon and name, tags the view with the item type and
	 * routes its click to payListener; an empty list leaves the container empty.
	 */
	private void updatePayUi(){
		LinearLayout layPayParent = (LinearLayout)findViewById(R.id.lay_for_pay);
		layPayParent.removeAllViews();
		for (VpnItem itemTemp: itemList) {
			View viewTemp = inflater.inflate(R.layout.vpn_lay_pay, null);
			((ImageView)viewTemp.findViewById(R.id.pay_icon)).setImageResource(itemTemp.getStrongImage());
			((TextView)viewTemp.findViewById(R.id.pay_name)).setText(itemTemp.getName());
			viewTemp.setTag(itemTemp.getType());
			viewTemp.setOnClickListener(payListener);
			layPayParent.addView(viewTemp);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request code 600 clicks the connect checkbox again through
		// performClick.
		if (resultCode==RESULT_OK&&requestCode==600) {
			findViewById(R.id.vpn_open).performClick();
		}
		// A completed payment reloads the account, showing the cached copy first and then
		// requesting it from the server.
		if (requestCode==MakePaymentActivity.MAKE_PAY_REQUEST&&resultCode==RESULT_OK) {
			loadData();
		}
	}
	@Override
	public void onClick(View v) {
		// The account screen opens only when an account is loaded, and the account is passed to it
		// as a Serializable extra.
		if (acount!=null) {
			startActivity((new Intent(this,MyVpnCountActivity.class)).putExtra("account", acount));
		}	
	}
	/**
	 * Handles the two actions registered in initView: login reloads the account, and logout clears
	 * it both in this activity and in the backend.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.pelbetec.vpn.login")) {
				loadData();
			}
			if (action.equals("com.pelbetec.vpn.logout")) {
					acount=null;
					ivpn.setVpnAccount(acount);
			}
		}
	}

}
