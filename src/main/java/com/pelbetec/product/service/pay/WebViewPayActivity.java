/*
 * initView sets up JavaScript and the callback matching on the WebView, and loadData then loads
 * the order page named by the "path" extra.
 */
package com.pelbetec.product.service.pay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelbetec.product.service.BaseActivity;
import com.pelbetec.product.vpn.R;

/**
 * Shows the payment page of an order ("path"). A page under "callBackSuccess" means paid and
 * ends the screen with RESULT_OK; one under "callBackError" ends it unpaid.
 */
public class WebViewPayActivity extends BaseActivity {
	private WebView webView;

	public WebViewPayActivity() {
		activity_LayoutId = R.layout.service_web_pay;
	}

	@Override
	protected void initView() {
		super.initView();
		final String callBackSuccess = getIntent().getStringExtra("callBackSuccess");
		final String callBackError = getIntent().getStringExtra("callBackError");
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Matching is by prefix, so a query string after a callback address still matches.
				// The success check runs first, so a URL that matches both counts as paid.
				if (url.startsWith(callBackSuccess)) {
					setResult(RESULT_OK);
					finish();
					return true;
				}
				if (url.startsWith(callBackError)) {
					finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void loadData() {
		// The full-screen progress view is hidden at once, before the page has loaded.
		cancelFullProgressView();
		webView.loadUrl(getIntent().getStringExtra("path"));
	}
}
