// Stand-in for the OpenVPN client library's status callback interface (the library is not served
// by any registry), as AIDL makes a binder interface; asInterface serves callers in this process.
package de.blinkt.openvpn.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNStatusCallback extends IInterface {
	void newStatus(String uuid, String state, String message, String level) throws RemoteException;

	abstract class Stub extends Binder implements IOpenVPNStatusCallback {
		private static final String DESCRIPTOR = "de.blinkt.openvpn.api.IOpenVPNStatusCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder of another process gives null here, where AIDL's asInterface wraps it in a
		 * proxy.
		 */
		public static IOpenVPNStatusCallback asInterface(IBinder obj) {
			return obj == null ? null : (IOpenVPNStatusCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
