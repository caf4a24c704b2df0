/*
 * Tests the platform-VPN path the app takes on pre-4.0 Android, and the connection counts in
 * VpnProfileRepository. The first test starts the app with SDK_INT forced to 13 and logs in a user
 * who has an account. It checks that the PPTP profile matches the stored VpnAccount, switches the
 * VPN on and off, then logs out. The second test sends "vpn.connectivity" broadcasts and reads the
 * counts. Both tests read the same repository singleton through repository() and stats().
 */
package com.pelbetec.product.service.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Build;
import android.widget.CheckBox;

import com.pelbetec.product.service.DirApplication;
import com.pelbetec.product.service.model.VpnAccount;
import com.pelbetec.product.service.util.Const;
import com.pelbetec.product.vpn.R;

import domain.xink.vpn.stats.VpnConnectivityStats;
import domain.xink.vpn.wrapper.PptpProfile;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import service.xink.vpn.VpnProfileRepository;

@RunWith(RobolectricTestRunner.class)
public class LegacyVpnTest {
    private final String name = "user" + System.nanoTime();

    private static VpnProfileRepository repository() {
        return VpnProfileRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    private static VpnConnectivityStats stats() {
        return repository().getConnectivityStats();
    }

    @Test
    public void beforeAndroid4TheSwitchDrivesThePlatformVpn() {
        AppHost.server().register(name, "secret1", name + "@mail.example");
        AppHost.server().giveAccount(name, 1);
        int sdk = Build.VERSION.SDK_INT;
        AppHost app;
        // SDK_INT is 13 only while AppHost.start builds the screens, and the finally block puts
        // the real value back even if start throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
        try {
            app = AppHost.start();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        String vpnName = app.vpn.get().getString(R.string.dirvpn);
        app.logIn(name, "secret1");
        // There is no wait for the login screen here. The test waits instead until the login reply
        // has produced an active profile.
        AppHost.waitFor(() -> repository().getActiveProfile() != null);
        PptpProfile profile = repository().getProfileByName(vpnName);
        VpnAccount account = (VpnAccount) Const.loadDataFromLocate(app.vpn.get(), VpnAccount.class.getSimpleName());
        assertEquals(account.getUrl(), profile.getServerName());
        assertEquals(account.getName(), profile.getUsername());
        assertEquals(account.getPwd(), profile.getPassword());

        CheckBox open = (CheckBox) app.vpn.get().findViewById(R.id.vpn_open);
        open.performClick();
        // Checked, enabled and tag 1 together are the test's sign that the connection is up. Only
        // then is one connection expected in the stats for this profile's name.
        AppHost.waitFor(() -> open.isChecked() && open.isEnabled() && Integer.valueOf(1).equals(open.getTag()));
        assertEquals(1, stats().getConnectedCount(vpnName));
        open.performClick();
        AppHost.idle();
        assertFalse(open.isChecked());

        // After logout, the profile and the active profile are expected to be removed. A click on
        // the switch should then only show the buy toast and stay unchecked.
        DirApplication.logout();
        AppHost.waitFor(() -> repository().getProfileByName(vpnName) == null);
        assertNull(repository().getActiveProfile());
        open.performClick();
        assertEquals(app.vpn.get().getString(R.string.buy_vpn_info), ShadowToast.getTextOfLatestToast());
        assertFalse(open.isChecked());
    }

    private static void broadcast(String state, int err) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("vpn.connectivity")
                .putExtra("profile_name", "Work").putExtra("connection_state", state).putExtra("err", err));
        // A condition that is already true still makes waitFor idle the main looper once, so the
        // broadcast receivers have run before this returns.
        AppHost.waitFor(() -> true);
    }

    @Test
    public void monitorCountsConnectionsMadeAndLostWithAnError() {
        // Traced counts: two CONNECTED give 2. IDLE with err 0 counts nothing, and IDLE with err
        // 51 counts one lost. The unknown state changes no count and throws nothing. "Home" was
        // never broadcast, so it reads 0.
        broadcast("CONNECTED", 0);
        broadcast("IDLE", 0);
        broadcast("CONNECTED", 0);
        broadcast("IDLE", 51);
        broadcast("NO_SUCH_STATE", 0);
        assertEquals(2, stats().getConnectedCount("Work"));
        assertEquals(1, stats().getLostCount("Work"));
        assertEquals(0, stats().getConnectedCount("Home"));
    }
}
