/*
 * Keeps one static Dialog. ShowLoading first dismisses any dialog already open, so two calls in a
 * row leave a single dialog; DissLoading with nothing open does nothing.
 */
package com.pelbetec.product.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.pelbetec.product.vpn.R;

/**
 * The "please wait" dialog shown while a request runs. One is shown at a time, and the next
 * DissLoading closes it.
 */
public class LoadingDialog {
	private static Dialog dialog;

	public static void ShowLoading(Context context) {
		DissLoading(context);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loading_dailog);
		dialog.show();
	}

	public static void DissLoading(Context context) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
