/*
 * Hosts the app's main screen as a two-tab TabActivity whose first tab embeds VpnActivity and
 * whose second embeds MyDirActivity, each started through an Intent as that tab's content.
 * onCreate sets the layout and creates the shared LayoutInflater before calling initView, because
 * initTabSpec inflates every tab indicator with it. initView also starts a Umeng update check set
 * to Wi-Fi only with its automatic popup turned off, so an update dialog appears only through the
 * listener it registers.
 */
package com.pelbetec.product.service.service;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelbetec.product.service.mydir.MyDirActivity;
import com.pelbetec.product.service.vpn.VpnActivity;
import com.pelbetec.product.vpn.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class ServiceMainActivity extends TabActivity {

	/**
	 * Created in onCreate before initView runs; initTabSpec depends on it being set.
	 */
	protected LayoutInflater inflater;
	/**
	 * The two tags give each tab a distinct identity within the TabHost.
	 */
	private final String TAG_service = "service";
	private final String TAG_my = "my";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window pans rather than resizes when the soft keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.ui_tabhost);
		inflater = LayoutInflater.from(this);
		initView();
	}

	protected void initView() {
		TabHost tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		TabWidget tabWidget = (TabWidget) this.findViewById(android.R.id.tabs);
		// One params object with weight 1 is shared by both indicators, so the two tabs split the
		// TabWidget's width equally.
		TableLayout.LayoutParams layParams = new TableLayout.LayoutParams();
		layParams.weight = 1;
		TabHost.TabSpec vpnSpec = tabHost.newTabSpec(TAG_service);
		vpnSpec.setIndicator(initTabSpec(R.drawable.tab_service_item_selector, getResources().getString(R.string.vpn), tabWidget, layParams));
		vpnSpec.setContent(new Intent(this, VpnActivity.class));
		tabHost.addTab(vpnSpec);

		TabHost.TabSpec mySpec = tabHost.newTabSpec(TAG_my);
		mySpec.setIndicator(initTabSpec(R.drawable.tab_my_item_selector, getResources().getString(R.string.my), tabWidget, layParams));
		mySpec.setContent(new Intent(this, MyDirActivity.class));
		tabHost.addTab(mySpec);
		//umeng更新
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only status 0 opens the update dialog with the returned info; every other status
				// is ignored.
				switch (updateStatus){
				case 0:
					UmengUpdateAgent.showUpdateDialog(ServiceMainActivity.this, updateInfo);
					  break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Builds one tab indicator. It inflates ui_tabhost_item against the TabWidget without
	 * attaching it, because TabHost attaches it when the tab is added. It then applies the shared
	 * weighted params, sets the icon selector as the image background and the title, and colours
	 * the text with a ColorStateList so the text follows the tab's selected state.
	 */
	private View initTabSpec(int icon, String title, TabWidget tabWidget, TableLayout.LayoutParams layParams) {
		View tabView = inflater.inflate(R.layout.ui_tabhost_item, tabWidget, false);
		tabView.setLayoutParams(layParams);
		ImageView iv_main = (ImageView) tabView.findViewById(R.id.iv_main);
		iv_main.setBackgroundResource(icon);
		TextView tab_itme_txt = (TextView) tabView.findViewById(R.id.tab_itme_txt);
		tab_itme_txt.setText(title);
		tab_itme_txt.setTextColor(getResources().getColorStateList(R.drawable.tab_service_text_item_selector));
		return tabView;
	}
}
