/*
 * Shows the VpnAccount passed in the "account" extra as name, password, URL and date text, and
 * adds a feedback button that opens a mail composer addressed to the feedback_email string.
 */
package com.pelbetec.product.service.vpn;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelbetec.product.service.BaseActivity;
import com.pelbetec.product.service.model.VpnAccount;
import com.pelbetec.product.vpn.R;

public class MyVpnCountActivity extends BaseActivity{
	private VpnAccount account;
	
	public  MyVpnCountActivity(){
		// The layout is chosen in the constructor, before any lifecycle callback runs.
		activity_LayoutId = R.layout.my_vpn_lay;
	}

	@Override
	protected void loadData() {	
		// Nothing is fetched because all data arrives in the intent, so the full-screen progress
		// view is dismissed right away.
		cancelFullProgressView();
	}
	@Override
	protected void initView() {
		super.initView();
		// The extra is required; without it account is null and the setText calls below throw.
		account = (VpnAccount)getIntent().getSerializableExtra("account");
		((TextView)findViewById(R.id.vpn_account_name)).setText(account.getName());
		((TextView)findViewById(R.id.vpn_account_psd)).setText(account.getPwd());
		((TextView)findViewById(R.id.vpn_account_url)).setText(account.getUrl());
		((TextView)findViewById(R.id.vpn_account_date)).setText(account.getDate());
		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI targets mail apps only, and the catch covers the
				// case where no app can handle it.
				try {
				 Uri uri = Uri.parse("mailto:"+getString(R.string.feedback_email));
				 Intent MymailIntent = new Intent(Intent.ACTION_SENDTO, uri);
				 startActivity(MymailIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
