/*
 * Binds to Google Play's in-app billing service and wraps its calls for one-time ("inapp")
 * products. startSetup must run first. It stores the binder in the service field, which every
 * later call reaches through requireService, so a call made before the connection lands throws
 * IllegalStateException and is reported as a failure result. Inventory queries and consumption
 * make the remote call on a new thread and post the listener to the main looper. The buy flow runs
 * on the caller's thread and ends in handleActivityResult, so the host activity must forward its
 * results there. Every purchase must pass verify against the key from setSignatureBase64 before a
 * caller sees it.
 */
package com.pelbetec.product.service.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (version 3): setup, owned purchases, the buy
 * flow and consumption. Listeners are called on the main thread.
 */
public class IabHelper {
	/**
	 * Codes of 0 and up are Play's own and are passed through unchanged. The negative codes are
	 * produced only inside this class, so the two ranges never collide in an IabResult.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	/**
	 * Sent with every remote call; setup asks isBillingSupported about this version, so setup
	 * fails if Play does not offer it.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context context;
	/**
	 * Bound to the main looper whatever thread builds the helper, so the posted listener calls of
	 * queryInventoryAsync and consumeAsync run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set only by onServiceConnected and cleared by onServiceDisconnected; it stays null until
	 * setup connects, and requireService turns that null into an exception.
	 */
	private IInAppBillingService service;
	private ServiceConnection serviceConn;
	/**
	 * Empty until setSignatureBase64 is called. While it is empty, verify rejects everything:
	 * queries return an empty inventory and the buy flow reports IABHELPER_VERIFICATION_FAILED.
	 */
	private String signatureBase64 = "";
	private boolean debugLog;
	private String debugTag = "IabHelper";
	/**
	 * Request code and listener of the one buy flow in progress. A second launch overwrites both,
	 * and handleActivityResult clears the listener so a repeated result is ignored.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context ctx) {
		// Keeps the application context, since the service binding can outlive any activity that
		// creates the helper.
		context = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable, String tag) {
		debugLog = enable;
		debugTag = tag;
	}

	/** The licence key of the app in Play, base64; purchases are verified against it. */
	public void setSignatureBase64(String base64PublicKey) {
		signatureBase64 = base64PublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The setup result reaches the listener from onServiceConnected, on the main thread, once
		// Play binds. If the bind is refused outright, the listener is instead called
		// synchronously from startSetup.
		serviceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try {
					// A null binder and any code other than OK both count as unavailable; for
					// example, a reply of 3 gives the same result as a missing service. An
					// exception from the call becomes IABHELPER_REMOTE_EXCEPTION.
					result = service != null && service.isBillingSupported(API_VERSION, context.getPackageName(),
							ITEM_TYPE_INAPP) == BILLING_RESPONSE_RESULT_OK
									? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
									: unavailable();
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Checking billing support failed.");
				}
				logDebug("Setup: " + result);
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later calls then fail in requireService until the service connects again.
				service = null;
			}
		};
		// The package is set explicitly, so the bind goes only to the Play Store app and not to
		// another app answering this action.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		// A false return means no connection will ever arrive; without this call the listener
		// would never run.
		if (!context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(unavailable());
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Created before the try, so the listener always gets an inventory, which stays
				// empty when the call fails or Play returns an error code.
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					Bundle owned = requireService().getPurchases(API_VERSION, context.getPackageName(),
							ITEM_TYPE_INAPP, null);
					int response = owned.getInt("RESPONSE_CODE");
					if (response == BILLING_RESPONSE_RESULT_OK) {
						ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// Entry i of the data list is signed by entry i of the signature list. A
						// purchase that fails verification is dropped and the query continues;
						// with three purchases and one bad signature, the inventory holds two and
						// the result is still OK.
						for (int i = 0; data != null && i < data.size(); i++) {
							if (verify(data.get(i), signatures.get(i))) {
								inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
							}
						}
					}
					// The result carries Play's code even when it is not OK; in that case the
					// inventory stays empty.
					result = new IabResult(response, "Inventory refresh.");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Inventory refresh failed.");
				}
				final IabResult done = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(done, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Asks Play for the buy intent of the product and starts it for result; the outcome comes
	 * through handleActivityResult. A refusal goes straight to the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Runs on the caller's thread. Any exception here, including the IllegalStateException
		// thrown before setup, reaches the listener as IABHELPER_SEND_INTENT_FAILED.
		try {
			Bundle buy = requireService().getBuyIntent(API_VERSION, context.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
				return;
			}
			PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
			// Stored only after Play grants the intent, so a refused request leaves the state of
			// an earlier flow untouched.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			// The empty Intent and zero flags add nothing to the buy intent. The result returns to
			// the activity's onActivityResult, which must pass it on to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send the buy intent."), null);
		}
	}

	/**
	 * Takes the result of the buy flow; false when the request code is not the flow's. The
	 * purchase reaches the listener only when its signature verifies.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The return value lets the activity tell whether the result belonged to the buy flow or
		// to one of its own requests.
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the listener runs. A listener that starts a new flow therefore keeps it,
		// and the same result cannot be delivered twice.
		purchaseListener = null;
		// Any resultCode other than RESULT_OK, or a result with no data, is reported as a user
		// cancel, whatever the cause.
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled."), null);
			return true;
		}
		// A missing RESPONSE_CODE extra is taken as OK, and success then depends on the signature
		// check alone.
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
		} else if (!verify(purchaseData, signature)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
					"Signature verification failed."), null);
		} else {
			Purchase purchase;
			// The JSON is parsed only after its signature verifies; a verified payload that does
			// not parse becomes IABHELPER_BAD_RESPONSE.
			try {
				purchase = new Purchase(purchaseData, signature);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data."), null);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), purchase);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// Consumes by the purchase token. Play's reply code, OK or not, becomes the
					// result, and the same Purchase object goes back to the listener.
					int response = requireService().consumePurchase(API_VERSION, context.getPackageName(),
							purchase.getToken());
					result = new IabResult(response, "Consume " + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Consume failed.");
				}
				final IabResult done = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, done);
					}
				});
			}
		}).start();
	}

	private IInAppBillingService requireService() {
		if (service == null) {
			throw new IllegalStateException("Billing is not set up.");
		}
		return service;
	}

	private static IabResult unavailable() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable.");
	}

	/** Checks the SHA1withRSA signature of the data with the licence key. */
	private boolean verify(String data, String signature) {
		// An empty payload, signature or licence key always fails the check.
		if (TextUtils.isEmpty(data) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(signatureBase64)) {
			return false;
		}
		try {
			// The key is decoded from base64 as X.509 key data on every call; a malformed key
			// throws and is caught below as a failed check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the JSON that Play sent, which is why
			// Purchase keeps originalJson as received.
			sig.update(data.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("Signature check failed: " + e);
			return false;
		}
	}

	private void logDebug(String msg) {
		if (debugLog) {
			Log.d(debugTag, msg);
		}
	}
}
