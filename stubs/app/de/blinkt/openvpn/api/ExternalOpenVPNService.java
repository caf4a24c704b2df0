// Stand-in for the OpenVPN client library's API service (the library is not served by any
// registry). It serves apps on the allowed list only, starts profiles of the ProfileManager by
// name and reports each state to the registered callback on the main thread. The tunnel itself is
// a device part and is not made: a known profile is reported CONNECTED.
package de.blinkt.openvpn.api;

import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import de.blinkt.openvpn.core.ProfileManager;

public class ExternalOpenVPNService extends Service {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private IOpenVPNStatusCallback callback;
	private String state = "NOPROCESS";
	private String profileName = "";

	private final IOpenVPNAPIService.Stub binder = new IOpenVPNAPIService.Stub() {
		@Override
		public void registerStatusCallback(IOpenVPNStatusCallback cb) {
			checkAllowed();
			callback = cb;
			report(state, "");
		}

		@Override
		public void unregisterStatusCallback(IOpenVPNStatusCallback cb) {
			checkAllowed();
			if (callback != null && callback.asBinder() == cb.asBinder()) {
				callback = null;
			}
		}

		// The argument is a ProfileManager profile name here; the library's startVPN takes the
		// text of an inline config.
		@Override
		public void startVPN(String name) {
			checkAllowed();
			if (ProfileManager.getInstance(ExternalOpenVPNService.this).getProfileByName(name) == null) {
				report("NOPROCESS", "No profile named " + name);
			} else {
				profileName = name;
				report("CONNECTED", "");
			}
		}

		@Override
		public void disconnect() {
			checkAllowed();
			report("NOPROCESS", "");
		}

		@Override
		public Intent prepareVPNService() {
			checkAllowed();
			return VpnService.prepare(ExternalOpenVPNService.this);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** The callers are in this app's process, so the app asking is this one. */
	private void checkAllowed() {
		if (!new ExternalAppDatabase(this).isAllowed(getPackageName())) {
			throw new SecurityException(getPackageName() + " may not use the VPN API");
		}
	}

	private void report(final String newState, final String message) {
		state = newState;
		final String uuid = profileName;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (callback != null) {
						// uuid is the profile name here, not the profile UUID that the library
						// sends.
						callback.newStatus(uuid, newState, message, "LEVEL_" + newState);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
