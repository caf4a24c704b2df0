/*
 * Gives the same checkbox control as the other IVPN class, but works through a PPTP profile
 * repository and a VpnActor in place of a bound service. Connection state arrives as
 * "vpn.connectivity" broadcasts. Each one is written into the repository and then applied to the
 * checkbox on the UI thread. The checkbox tag (0 off, 1 on) keeps programmatic setChecked calls
 * from reconnecting or disconnecting. setVpnAccount keeps one profile under the dirvpn string name
 * and makes it the active one, which is what startConnect checks.
 */
package com.pelbetec.product.service.vpn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pelbetec.product.service.model.VpnAccount;
import com.pelbetec.product.vpn.R;

import domain.xink.vpn.wrapper.PptpProfile;
import domain.xink.vpn.wrapper.VpnState;

import service.xink.vpn.VpnActor;
import service.xink.vpn.VpnProfileRepository;

import xink.vpn.Utils;

public class VpnServiceTDT implements IVPN, CompoundButton.OnCheckedChangeListener {

	private CheckBox checkState;
	private Activity context;
	private StateBroadcastReceiver	stateBroadcastReceiver;
	private VpnProfileRepository repository;
	private VpnActor				actor;
	
	@Override
	public void loadView(Activity context, CheckBox cbState) {
		this.context = context;
		this.checkState = cbState;
		
		cbState.setTag(0);
		cbState.setChecked(false);
		cbState.setOnCheckedChangeListener(this);
		
		// The receiver is registered before the actor is created and asked to check status.
		registerReceivers();
		repository = VpnProfileRepository.getInstance(context);
		
		actor = new VpnActor(context.getApplicationContext());
		actor.checkStatus();
		
	}

	@Override
	public void setVpnAccount(VpnAccount account) {
		if (account == null) {// 删除VPN账号
			actor.disconnect();
			PptpProfile myprofile = (PptpProfile) repository.getProfileByName(context.getString(R.string.dirvpn));
			if(myprofile != null)
			{
				repository.deleteVpnProfile(myprofile);
			}
		} else {// 设置VPN账号
			PptpProfile myprofile = (PptpProfile) repository.getProfileByName(context.getString(R.string.dirvpn));
			if(myprofile == null)
			{
				myprofile = new PptpProfile(context);
				myprofile.setName(context.getString(R.string.dirvpn));
				// Domain suffixes are set to an empty string.
				myprofile.setDomainSuffices("");
				myprofile.setServerName(account.getUrl());
				myprofile.setUsername(account.getName());
				myprofile.setPassword(account.getPwd());
				myprofile.setEncryptionEnabled(true);
				repository.addVpnProfile(myprofile);
			}
			else if(!myprofile.getServerName().equals(account.getUrl())
					|| !myprofile.getUsername().equals(account.getName())
					|| !myprofile.getPassword().equals(account.getPwd())) {
				myprofile.setServerName(account.getUrl());
				myprofile.setUsername(account.getName());
				myprofile.setPassword(account.getPwd());
				// A changed profile is deleted and added again after its fields are overwritten.
				repository.deleteVpnProfile(myprofile);
				repository.addVpnProfile(myprofile);
			}
			// Activation and save run on every call with an account, whether or not anything
			// changed.
			actor.activate(myprofile);
			repository.save();
		}
	}

	@Override
	public void onConnecting(CheckBox cbState, boolean isChecked) {
		
	}

	@Override
	public void destory() {
		// Only the receiver registered on the activity is removed; the connection itself is left
		// as it is.
		unregisterReceivers();
	}

	
	/** 注册广播接收者，取得VPN连接改变的广播 **/
	private void registerReceivers() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("vpn.connectivity");
		
	    stateBroadcastReceiver = new StateBroadcastReceiver();
	    
	    context.registerReceiver(stateBroadcastReceiver, filter);
	}
	
	private class StateBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if ("vpn.connectivity".equals(action))
				onStateChanged(intent);
			
		}
	}
	private void unregisterReceivers() {
		if(stateBroadcastReceiver != null)
		{
			context.unregisterReceiver(stateBroadcastReceiver);
		}
	}
	private void onStateChanged(final Intent intent) {
		final String profileName = intent.getStringExtra("profile_name");
		final VpnState state = Utils.extractVpnState(intent);
		final int err = intent.getIntExtra("err", 0);
		// The repository's active state is updated off the UI thread, before the checkbox is.
		repository.setActiveVpnState(state);
		context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						stateChanged(profileName, state, err);
					}

				});
	}
	
	private void stateChanged(String profileName, VpnState state,
			final int errCode) {

		// Tags are set before setChecked so the callback that follows does not act again; states
		// other than these three leave the box as it is.
		if (state == VpnState.CONNECTED) {
			setCheckOn();
			checkState.setEnabled(true);
			checkState.setChecked(true);
		} else if (state == VpnState.IDLE || state == VpnState.CANCELLED) {
			checkState.setEnabled(true);
			if (checkState.isChecked()) {
				setCheckOff();
				checkState.setChecked(false);
			}
		}

	}
	
	private void setCheckOn() {
		checkState.setTag(1);
	}

	private void setCheckOff() {
		checkState.setTag(0);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {// 连接VPN
			if ((Integer) buttonView.getTag() != 1)
				startConnect(buttonView);
		} else {// 断开VPN
			if ((Integer) buttonView.getTag() != 0)
				stopConnect(buttonView);
		}
	}
	
	private void stopConnect(CompoundButton buttonView) {
		actor.disconnect();
		setCheckOff();
	}

	private void startConnect(CompoundButton buttonView) {
		// This checks the repository's active profile, not a lookup by name; setVpnAccount makes
		// that profile active.
		if (repository.getActiveProfile() == null)
		{// 本地无VPN账号报错
			Toast.makeText(context, context.getString(R.string.buy_vpn_info),
					Toast.LENGTH_LONG).show();
			buttonView.toggle();
		}
		else
		{
			// The box stays disabled until a CONNECTED, IDLE or CANCELLED broadcast re-enables it.
			checkState.setEnabled(false);
			actor.connect();
		}
	}
}
