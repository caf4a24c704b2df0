/*
 * Records the active profile in VpnProfileRepository and passes that profile's name, server and
 * login to LegacyVpnService. activate must therefore run before connect, with a profile that is
 * also in the repository.
 */
package service.xink.vpn;

import android.content.Context;

import domain.xink.vpn.wrapper.PptpProfile;

import platform.vpn.LegacyVpnService;

/**
 * Drives the platform's VPN service for the repository's active profile. The service answers
 * each request with "vpn.connectivity" broadcasts.
 */
public class VpnActor {
    private final Context context;

    public VpnActor(Context context) {
        this.context = context;
    }

    public void activate(PptpProfile profile) {
        VpnProfileRepository.getInstance(context).setActiveProfile(profile);
    }

    public void connect() {
        PptpProfile p = VpnProfileRepository.getInstance(context).getActiveProfile();
        LegacyVpnService.get(context).connect(p.getName(), p.getServerName(), p.getUsername(), p.getPassword());
    }

    public void disconnect() {
        LegacyVpnService.get(context).disconnect();
    }

    public void checkStatus() {
        PptpProfile p = VpnProfileRepository.getInstance(context).getActiveProfile();
        // Status can be requested with no active profile; the name passed is then null.
        LegacyVpnService.get(context).checkStatus(p == null ? null : p.getName());
    }
}
