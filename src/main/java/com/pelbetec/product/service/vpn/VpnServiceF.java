/*
 * Connects a checkbox to an external VPN API service, so that the box both starts and stops a
 * tunnel and shows its state. loadView must run first: it keeps the activity and checkbox, lets
 * this package use the service and binds to it, and mService stays null until the binding
 * completes. The checkbox tag holds the last confirmed state (0 off, 1 on), so a setChecked call
 * made to mirror a status update does not start or stop the tunnel again. setVpnAccount creates,
 * updates or deletes the single profile stored under the dirvpn string name, and startConnect and
 * the start thread look it up by that same name.
 */
package com.pelbetec.product.service.vpn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pelbetec.product.service.model.VpnAccount;
import com.pelbetec.product.vpn.R;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.api.ExternalAppDatabase;
import de.blinkt.openvpn.api.ExternalOpenVPNService;
import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.InputStreamReader;

/**
 * VPN控制GUI服务功能类，与UI关联
 * 
 */
public class VpnServiceF implements IVPN, CompoundButton.OnCheckedChangeListener {

	private CheckBox checkState;
	private Activity context;
	private ProfileManager vpl;

	protected IOpenVPNAPIService mService;

	private ConfigParser cp = new ConfigParser();

	@Override
	public void loadView(Activity context, CheckBox cbState) {
		this.context = context;
		this.checkState = cbState;
		// Tag 0 marks the state as off; onCheckedChanged compares against the tag, so the
		// setChecked(false) below does not trigger a disconnect.
		cbState.setTag(0);
		cbState.setChecked(false);

		vpl = ProfileManager.getInstance(context);

		cbState.setOnCheckedChangeListener(this);

		final ExternalAppDatabase extapps = new ExternalAppDatabase(context);
		// The package is added to the service's allowed-app list before binding, and only when it
		// is not already there.
		if (!extapps.isAllowed(context.getPackageName())) {
			extapps.addApp(context.getPackageName());
		}
		Intent bIntent = new Intent(context, ExternalOpenVPNService.class);
		// The binding is made on the application context, so destory must unbind from that same
		// context.
		context.getApplicationContext().bindService(bIntent, mConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void setVpnAccount(VpnAccount account) {
		if (account == null) {// 删除VPN账号
			try {
				mService.disconnect();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			VpnProfile vp = vpl.getProfileByName(context
					.getString(R.string.dirvpn));
			if (vp != null) {
				vpl.removeProfile(context, vp);
			}
		} else {// 设置VPN账号
			VpnProfile vp = vpl.getProfileByName(context
					.getString(R.string.dirvpn));
			// With no stored profile, one is parsed from the bundled us.ovpn asset and then given
			// the account's server, credentials and name. If parsing fails, the method returns and
			// nothing is saved.
			if (vp == null) {
				try {
					InputStreamReader isr = new InputStreamReader(context
							.getAssets().open("us.ovpn"));
					cp.parseConfig(isr);
					isr.close();
					vp = cp.convertProfile();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				vp.mServerName = account.getUrl();
				vp.mUsername = account.getName();
				vp.mPassword = account.getPwd();
				vp.mName = context.getString(R.string.dirvpn);
				vp.mAuthenticationType = VpnProfile.TYPE_USERPASS;
				vpl.addProfile(vp);
			} else if (!vp.mServerName.equals(account.getUrl())
					|| !vp.mUsername.equals(account.getName())
					|| !vp.mPassword.equals(account.getPwd())) {
				// If any one of server, user or password differs (for example only the password
				// changed), all three are overwritten and the profile is removed and re-added.
				vp.mServerName = account.getUrl();
				vp.mUsername = account.getName();
				vp.mPassword = account.getPwd();
				vpl.removeProfile(context, vp);
				vpl.addProfile(vp);
			}
			// The list and the profile are saved on every call, even when nothing changed.
			vpl.saveProfileList(context);
			vpl.saveProfile(context, vp);
		}
	}

	@Override
	public void onConnecting(CheckBox cbState, boolean isChecked) {
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = IOpenVPNAPIService.Stub.asInterface(service);
			try {
				mService.registerStatusCallback(stateCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName arg0) {
			try {
				mService.unregisterStatusCallback(stateCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mService = null;
		}

	};
	/**
	 * Tags change before setChecked runs: CONNECTED sets tag 1, so the callback it causes skips
	 * startConnect. The stop states set tag 0, so stopConnect is skipped. Any other state leaves
	 * the box as it is, and it stays disabled while connecting.
	 */
	private IOpenVPNStatusCallback stateCallBack = new IOpenVPNStatusCallback.Stub() {

		@Override
		public void newStatus(String uuid, final String state, String message,
				String level) throws RemoteException {
			// May come on a binder thread; the switch is changed on the UI thread.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (state.equals("CONNECTED")) {
						setCheckOn();
						checkState.setEnabled(true);
						checkState.setChecked(true);
					} else if (state.equals("DISCONNECTED") || state.equals("EXITING")
							|| state.equals("NOPROCESS")) {
						checkState.setEnabled(true);
						if (checkState.isChecked()) {
							setCheckOff();
							checkState.setChecked(false);
						}
					}
				}
			});
		}
	};

	// 内部类----startOpenVpnThread
	private class startOpenVpnThread extends Thread {
		/**
		 * Starts the profile by name on a worker thread, not on the UI thread.
		 */
		public void run() {
			try {
				mService.startVPN(context.getString(R.string.dirvpn));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void destory() {
		if (mService != null) {
			try {
				mService.unregisterStatusCallback(stateCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		context.getApplicationContext().unbindService(mConnection);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// For example, a user check with tag 0 connects, while a programmatic check after
		// CONNECTED (tag 1) does nothing.
		if (isChecked) {
			if ((Integer) buttonView.getTag() != 1)
				startConnect(buttonView);
		} else {
			if ((Integer) buttonView.getTag() != 0)
				stopConnect(buttonView);
		}
	}

	private void setCheckOn() {
		checkState.setTag(1);
	}

	private void setCheckOff() {
		checkState.setTag(0);
	}

	private void stopConnect(CompoundButton buttonView) {
		try {
			mService.disconnect();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		setCheckOff();
	}

	private void startConnect(CompoundButton buttonView) {
		// With no profile, a message is shown and toggle unchecks the box; the callback that
		// follows sees tag 0 and does not disconnect.
		if (vpl.getProfileByName(context.getString(R.string.dirvpn)) == null) {
			Toast
					.makeText(context, context.getString(R.string.buy_vpn_info),
							Toast.LENGTH_LONG).show();
			buttonView.toggle();
		} else {
			Intent intent = null;
			try {
				intent = mService.prepareVPNService();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (intent != null) {
				// The permission dialog is started with request code 600 and the box is unchecked
				// again; nothing in this class starts the tunnel after the dialog, so the user
				// checks again to connect.
				context.startActivityForResult(intent, 600);// 第一次启动VPN显示的对话框
				buttonView.toggle();
			} else
				launchVPN();// 以后的直接启动，不显示对话框
		}
	}

	void launchVPN() {
		// The box stays disabled until a status callback re-enables it.
		checkState.setEnabled(false);
		new startOpenVpnThread().start();
	}

}
