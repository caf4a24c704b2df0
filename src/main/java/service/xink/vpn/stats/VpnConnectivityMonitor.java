/*
 * Listens for broadcasts and, only for the "vpn.connectivity" action, passes the profile name, new
 * VPN state and error code from the intent to the connectivity stats held by the repository; it
 * ignores other actions.
 */
package service.xink.vpn.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import domain.xink.vpn.stats.VpnConnectivityStats;
import domain.xink.vpn.wrapper.VpnState;

import service.xink.vpn.VpnProfileRepository;

import xink.vpn.Utils;

public class VpnConnectivityMonitor extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent data) {
		String action = data.getAction();
		
		if ("vpn.connectivity".equals(action))
			onConnChanged(data, context);
	}

	private void onConnChanged(Intent data, Context ctx) {
		String profileName = data.getStringExtra("profile_name");
		VpnState newState = Utils.extractVpnState(data);
		// A broadcast without an "err" extra is recorded with error 0.
		int err = data.getIntExtra("err", 0);
		
		VpnConnectivityStats stats = VpnProfileRepository
				.getInstance(ctx)
				.getConnectivityStats();		
		stats.onConnectivityChanged(profileName, newState, err);
	}
}
