/*
 * Contract for a VPN backend that VpnActivity picks by API level, binds to its checkbox, updates
 * with account changes and releases on destroy.
 */
package com.pelbetec.product.service.vpn;

import android.app.Activity;
import android.widget.CheckBox;

import com.pelbetec.product.service.model.VpnAccount;

public interface IVPN {
	public void setVpnAccount(VpnAccount account);

	public void onConnecting(CheckBox cbox, boolean isConnected);

	public void loadView(Activity activity, CheckBox cbox);

	public void destory();

}
