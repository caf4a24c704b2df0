/*
 * Keeps a two-slot counter per profile name, created on the first event for that profile. Slot 0
 * counts CONNECTED events and slot 1 counts IDLE events with a nonzero error; other states leave
 * the counts unchanged. A profile with no events reads 0 for both.
 */
package domain.xink.vpn.stats;

import domain.xink.vpn.wrapper.VpnState;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Counts, per profile, the connections made and the connections lost with an error code.
 */
public class VpnConnectivityStats implements Serializable {
    private static final long serialVersionUID = 1L;
    private final HashMap<String, int[]> counts = new HashMap<String, int[]>();

    public void onConnectivityChanged(String profileName, VpnState state, int err) {
        int[] count = counts.get(profileName);
        if (count == null) {
            count = new int[2];
            counts.put(profileName, count);
        }
        // For example, CONNECTED, then IDLE with err 0, then IDLE with err 5 give connected 1 and
        // lost 1.
        if (state == VpnState.CONNECTED) {
            count[0]++;
        } else if (state == VpnState.IDLE && err != 0) {
            count[1]++;
        }
    }

    public int getConnectedCount(String profileName) {
        return counts.containsKey(profileName) ? counts.get(profileName)[0] : 0;
    }

    public int getLostCount(String profileName) {
        return counts.containsKey(profileName) ? counts.get(profileName)[1] : 0;
    }
}
