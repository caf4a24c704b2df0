/*
 * Shows the orders behind a reference number and takes payment for them, either through Google
 * Play in-app billing or a web payment page. When loadData runs, it starts the billing helper set
 * up in initView. Once setup ends, it asks the server for the order detail and says whether
 * billing works. The reply comes back in notifyDataChanged, which getReference parses into a
 * ReferenceInfo; HandlerUI then draws one row per order and one clickable row per payment method.
 * A billing click runs: query inventory (first time only), launch purchase, check the payload,
 * report the purchase to the server and consume it. Any other method opens WebViewPayActivity. A
 * confirmed server reply or a successful web result ends the screen with RESULT_OK.
 */
package com.pelbetec.product.service.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbetec.product.service.BaseActivity;
import com.pelbetec.product.service.billing.util.IabHelper;
import com.pelbetec.product.service.billing.util.IabResult;
import com.pelbetec.product.service.billing.util.Inventory;
import com.pelbetec.product.service.billing.util.Purchase;
import com.pelbetec.product.service.dialog.LoadingDialog;
import com.pelbetec.product.service.model.ReferenceInfo;
import com.pelbetec.product.service.model.ReferenceInfoOrder;
import com.pelbetec.product.service.model.ReferenceInfoPay;
import com.pelbetec.product.service.net.URL;
import com.pelbetec.product.vpn.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakePaymentActivity extends BaseActivity {
	/** 系统交易确认id **/
	public static final int MAKE_PAY_REQUEST = 6000;
	/** 支付交易码id **/
	static final int RC_REQUEST = 90001;
	/**调试标签**/
    static final String TAG = "MakePaymentActivity";
    /**传递data参数**/
    String referencenumber = "";
    /**交易ID**/
    private String paySuk;
    /**查询所有Sku信息**/
    private Inventory allPurchase;
    
    /**
     * Sent to the server as "1" or "0" in the order detail request, set from whether billing setup
     * succeeded.
     */
    private String  isBillingSupported="0";
    
    /**
     * Filled in HandlerUI with inflated order rows and payment method rows.
     */
    LinearLayout linear_orderInfo;
    LinearLayout linear_paytype;
    
    /** The helper object 交易大控制器**/
    private IabHelper mHelper;
	
	/**
	 * Only picks the layout resource here; views and the billing helper are created later in
	 * initView.
	 */
	public MakePaymentActivity() {
		super();
		this.activity_LayoutId = R.layout.service_pay;
	}


	@Override
	protected void initView() {
		super.initView();
		
		// Create the helper, passing it our context
		Log.d(TAG, "Creating IAB helper.");
		
        // loadData calls startSetup on this helper, so initView must have run first.
        mHelper = new IabHelper(this );
        mHelper.enableDebugLogging(true, TAG);
        
        Log.d(TAG, "Starting setup.");
	}

	@Override
	protected void loadData() {
		super.loadData();
		 // Setup is asynchronous, and the order request is sent only after it ends, whether it
		 // succeeded or failed.
		 mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished(IabResult result) {
	                Log.d(TAG, "Setup finished.");
	                isBillingSupported = result.isSuccess()?"1":"0";
	                // The launching intent must carry extras; with an empty reference number no
	                // request is sent and the screen stays empty.
	                referencenumber = getIntent().getExtras().getString("referencenumber");
	                if (!TextUtils.isEmpty(referencenumber)) {
	                	RequestParams rpParams = new RequestParams();
						rpParams.put("action", "getorderdetail");
						rpParams.put("referencenumber", referencenumber);
						rpParams.put("isbillingsupported",isBillingSupported);
						client.postRequest("getOrderDetail", URL.GET_ORDER_DETAIL,
								rpParams, getActivityKey());
					}
	            }
	        });
	}

	
	
	/**获取所有sku信息**/
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // The inventory is cached, so later billing clicks go straight to launchPurchaseFlow
            // without querying again.
            allPurchase = inventory;
            mHelper.launchPurchaseFlow(MakePaymentActivity.this, paySuk, RC_REQUEST,mPurchaseFinishedListener,referencenumber);
        }
    };
    
    
    
    /**获得支付信息**/
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                // 7: item already owned
                if(result.getResponse() == 7){
                    //if the purchase is already owned, use consumeAsync to recover it.
                    if(paySuk!=null&&allPurchase!=null&&allPurchase.hasPurchase(paySuk)){
                        mHelper.consumeAsync(allPurchase.getPurchase(paySuk), mConsumeForReQuListener);
                    }
                }
                return;
            }
            // The payload must equal this screen's reference number, which every
            // launchPurchaseFlow call here passes as its last argument. A mismatch closes the
            // dialog and skips both the server report and consumption.
            if (!verifyDeveloperPayload(purchase)) {
                cancelDialog();
                return;
            }
            Log.d(TAG, "Purchase successful.");
            RequestParams rpParams = new RequestParams();
            rpParams.put("action", "androidpostpaymentsucceed");
            rpParams.put("token", purchase.getToken());
            rpParams.put("referencenumber", referencenumber);
            rpParams.put("orderid", purchase.getOrderId());
            // The server's reply under tag postPayByBilling reaches notifyDataChanged, which calls
            // payForSuccess and finishes the screen.
            client.postRequest("postPayByBilling", URL.POST_BUY_VPN,rpParams, getActivityKey());
            // 必须消费掉查询信息，否则不可二次支付
            Log.d(TAG, "Purchase is gas. Starting gas consumption.");
            // Consumption runs alongside the server request; its result is only logged.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };
    
    
    
    /**消费已购买的订单**/
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            }
        }
    };
    
    
   /**二次购买消费商品，然后继续购买**/
       IabHelper.OnConsumeFinishedListener mConsumeForReQuListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                // Relaunches the purchase for the sku just consumed, with the same reference
                // number as payload.
                mHelper.launchPurchaseFlow(MakePaymentActivity.this, purchase.getSku(), RC_REQUEST,mPurchaseFinishedListener,referencenumber);
            }
        }
    };
	
    
    
    /**校验DeveloperPayload**/
    boolean verifyDeveloperPayload(Purchase p) {
        String payload =  p.getDeveloperPayload();
        return (payload.equals(referencenumber));
    }
    
    
	
	// 处理ui界面
	private void HandlerUI(final ReferenceInfo referenceInfo) {
		linear_orderInfo = (LinearLayout) findViewById(R.id.linear_orderInfo);
		linear_paytype=(LinearLayout)findViewById(R.id.linear_paytype);

		// One inflated row per order, showing its number, price and message.
		for (int i = 0; i < referenceInfo.getListOeder().size(); i++) {
			View view_order = LayoutInflater.from(MakePaymentActivity.this)
					.inflate(R.layout.service_makepayment_item, null);
			TextView tv_number = (TextView) view_order
					.findViewById(R.id.tv_number);
			TextView tv_money = (TextView) view_order
					.findViewById(R.id.tv_money);
			TextView tv_message = (TextView) view_order
					.findViewById(R.id.tv_message);
			
			tv_number.setText(referenceInfo.getListOeder().get(i)
					.getReferenceNumber());
			tv_money.setText(referenceInfo.getListOeder().get(i)
					.getReferencePrice());
			tv_message.setText(referenceInfo.getListOeder().get(i)
					.getReferenceMessage());
			
			linear_orderInfo.addView(view_order);
		}
		
		for(int i=0;i<referenceInfo.getListPay().size();i++){
			final View view_paytype=LayoutInflater.from(MakePaymentActivity.this).inflate(R.layout.service_paytype_item, null);
			// The row index is stored as the tag and read back in onClick to pick the matching
			// payment method.
			view_paytype.setTag(i);
			TextView tv_name=(TextView)view_paytype.findViewById(R.id.tv_name);
			view_paytype.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ReferenceInfoPay tempItem=referenceInfo.getListPay().get(Integer.valueOf(view_paytype.getTag().toString()));
					 // For billing, the server's payurl field supplies the signature key given to
					 // the helper, and inbillingid is the sku to buy.
					 if(tempItem.getPayType().equals("BILLING")){
						 LoadingDialog.ShowLoading(MakePaymentActivity.this);
						 mHelper.setSignatureBase64(tempItem.getPayUrl());
		                 paySuk=tempItem.getInBillingId();
		                 // The inventory is queried only on the first billing click; after that
		                 // the cached allPurchase is reused.
		                 if(allPurchase==null){
			                mHelper.queryInventoryAsync(mGotInventoryListener);
		                 }else{
			                mHelper.launchPurchaseFlow(MakePaymentActivity.this, paySuk, RC_REQUEST,mPurchaseFinishedListener,referencenumber);
		                 }
					 }else {
						 // Any non-billing type opens a web payment page; request code 1000 is
						 // matched in onActivityResult.
						 Intent intent = new Intent(MakePaymentActivity.this,WebViewPayActivity.class);
						 intent.putExtra("callBackSuccess", tempItem.getCallBackSuccess());
						 intent.putExtra("callBackError", tempItem.getCallBackError());
						 intent.putExtra("referencenumber", referencenumber);
						 intent.putExtra("path", tempItem.getPayUrl());
						 startActivityForResult(intent, 1000);
					}
				}
			});
			tv_name.setText(referenceInfo.getListPay().get(i).getPayName());
			
			
			
			linear_paytype.addView(view_paytype);
		}
	}

	@Override
	public void notifyDataChanged(JSONObject message) {
		super.notifyDataChanged(message);

		// The message has the shape built by HttpClient; failures and array replies have no
		// JSONObject body and are ignored here.
		JSONObject body = message.optJSONObject("body");
		String method = message.optString("method");
		if (body != null) {
			JSONObject objdata = body.optJSONObject("data");
			if ("getOrderDetail".equals(method)) {
				ReferenceInfo referenceInfo = getReference(objdata.toString());
				if (referenceInfo != null) {
					HandlerUI(referenceInfo);
				}
			} else if ("postPayByBilling".equals(method)) {//支付成功
				payForSuccess();
			}
		}
	}
	
	/**支付成功通知系统**/
	protected void payForSuccess() {
		// RESULT_OK tells the calling screen that payment went through.
		setResult(RESULT_OK);
		finish();
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        // not handled, so handle it ourselves
	        super.onActivityResult(requestCode, resultCode, data);
	        // Only the web payment screen's code 1000 with RESULT_OK counts as paid.
	        if (requestCode == 1000&&resultCode==RESULT_OK) {
				payForSuccess();
			}
	    }
		else {
	        cancelDialog();
	    }
	}

	/**
	 * Reads "referencelist" into order entries and "paymethod" into payment entries; missing
	 * fields become empty strings. Each list is stored only after its loop finishes, so a
	 * JSONException can leave the returned object with one or both lists unset. Returns null only
	 * for null or empty input.
	 */
	private ReferenceInfo getReference(String referenceJson) {
		ReferenceInfo referenceInfo = null;
		if (!TextUtils.isEmpty(referenceJson)) {
			referenceInfo = new ReferenceInfo();
			ArrayList<ReferenceInfoOrder> listOeder = new ArrayList<ReferenceInfoOrder>();
			try {
				JSONObject ob = new JSONObject(referenceJson);
				JSONArray array = ob.optJSONArray("referencelist");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					ReferenceInfoOrder order = new ReferenceInfoOrder();
					order.setReferenceMessage(json
							.optString("referencemessage"));
					order.setReferenceNumber(json.optString("referencenumber"));
					order.setReferencePrice(json.optString("referenceprice"));
					order.setReferenceSum(json.optString("referencesum"));
					listOeder.add(order);
				}
				referenceInfo.setListOeder(listOeder);
				
				JSONArray array_item = ob.optJSONArray("paymethod");
				ArrayList<ReferenceInfoPay> listPay=new ArrayList<ReferenceInfoPay>();
				for(int j=0;j<array_item.length();j++){
					JSONObject item=array_item.optJSONObject(j);
					ReferenceInfoPay payItem=new ReferenceInfoPay();
					payItem.setPayName(item.optString("payname"));
					payItem.setPayType(item.optString("paytype"));
					payItem.setPayUrl(item.optString("payurl"));
					payItem.setInBillingId(item.optString("inbillingid"));
					payItem.setCallBackError(item.optString("callbackerror"));
					payItem.setCallBackSuccess(item.optString("callbacksuccess"));
					listPay.add(payItem);
				}
				referenceInfo.setListPay(listPay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return referenceInfo;
	}
}
