// Stand-in for the platform VPN service of Android before 4.0 (a device part, not rebuilt): it
// takes connect, disconnect and status requests and answers each, as the platform did, with
// "vpn.connectivity" broadcasts carrying "profile_name", "connection_state" and "err". It makes no
// tunnel: a connect with a server and a login succeeds.
package platform.vpn;

import android.content.Context;
import android.content.Intent;

public class LegacyVpnService {
    public static final String ACTION_VPN_CONNECTIVITY = "vpn.connectivity";
    /** Error codes of the platform's broadcasts. */
    public static final int VPN_ERROR_AUTH = 51;
    public static final int VPN_ERROR_UNKNOWN_SERVER = 102;

    private static LegacyVpnService instance;
    private final Context context;
    private String connectedProfile;

    private LegacyVpnService(Context context) {
        this.context = context;
    }

    public static synchronized LegacyVpnService get(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LegacyVpnService(app);
        }
        return instance;
    }

    public void connect(String profileName, String server, String username, String password) {
        if (connectedProfile != null) {
            disconnect();
        }
        broadcast(profileName, "CONNECTING", 0);
        // Only an empty server or login fails here; the platform also failed on a server it could
        // not reach or a login it refused.
        if (server == null || server.length() == 0) {
            broadcast(profileName, "IDLE", VPN_ERROR_UNKNOWN_SERVER);
        } else if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            broadcast(profileName, "IDLE", VPN_ERROR_AUTH);
        } else {
            connectedProfile = profileName;
            broadcast(profileName, "CONNECTED", 0);
        }
    }

    public void disconnect() {
        if (connectedProfile != null) {
            String name = connectedProfile;
            connectedProfile = null;
            broadcast(name, "DISCONNECTING", 0);
            broadcast(name, "IDLE", 0);
        }
    }

    public void checkStatus(String profileName) {
        boolean connected = profileName != null && profileName.equals(connectedProfile);
        broadcast(profileName, connected ? "CONNECTED" : "IDLE", 0);
    }

    private void broadcast(String profileName, String state, int err) {
        context.sendBroadcast(new Intent(ACTION_VPN_CONNECTIVITY).putExtra("profile_name", profileName)
                .putExtra("connection_state", state).putExtra("err", err));
    }
}
