/*
 * Turns the state string of a "vpn.connectivity" broadcast into a VpnState.
 */
package xink.vpn;

import android.content.Intent;

import domain.xink.vpn.wrapper.VpnState;

public class Utils {

    /**
     * The state a "vpn.connectivity" broadcast carries in "connection_state"; UNKNOWN when it has
     * none or one this app does not know.
     */
    public static VpnState extractVpnState(Intent intent) {
        String state = intent.getStringExtra("connection_state");
        try {
            // valueOf is case-sensitive, so "connected" or any name not in the enum falls to
            // UNKNOWN instead of throwing.
            return state == null ? VpnState.UNKNOWN : VpnState.valueOf(state);
        } catch (IllegalArgumentException e) {
            return VpnState.UNKNOWN;
        }
    }
}
