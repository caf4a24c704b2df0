// Stand-in for the OpenVPN client library's API interface (the library is not served by any
// registry), as AIDL makes a binder interface; asInterface serves callers in this process.
package de.blinkt.openvpn.api;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNAPIService extends IInterface {
	void registerStatusCallback(IOpenVPNStatusCallback cb) throws RemoteException;

	void unregisterStatusCallback(IOpenVPNStatusCallback cb) throws RemoteException;

	void startVPN(String profileName) throws RemoteException;

	void disconnect() throws RemoteException;

	Intent prepareVPNService() throws RemoteException;

	abstract class Stub extends Binder implements IOpenVPNAPIService {
		private static final String DESCRIPTOR = "de.blinkt.openvpn.api.IOpenVPNAPIService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder of another process gives null here, where AIDL's asInterface wraps it in a
		 * proxy.
		 */
		public static IOpenVPNAPIService asInterface(IBinder obj) {
			return obj == null ? null : (IOpenVPNAPIService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
