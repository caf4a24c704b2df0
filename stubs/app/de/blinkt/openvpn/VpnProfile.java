// Stand-in for the OpenVPN client library's profile (the library is not served by any registry):
// the settings the app reads and writes.
package de.blinkt.openvpn;

import java.io.Serializable;

public class VpnProfile implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int TYPE_USERPASS = 3;

	public String mName;
	public String mServerName;
	public String mServerPort = "1194";
	public String mUsername;
	public String mPassword;
	public int mAuthenticationType;
}
