/*
 * Tests the VPN tab (VpnActivity) with OpenVPN profiles from ProfileManager: the plan list,
 * ordering a plan, the on/off switch with and without an account, profile updates, the account
 * screen, the shortcut buttons and logout. startWithAccount registers and funds a new user on the
 * shared server, logs in and waits until the profile named R.string.dirvpn exists. profile() looks
 * that profile up again on every call, so tests always see whatever ProfileManager holds at that
 * moment.
 */
package com.pelbetec.product.service.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetec.product.service.DirApplication;
import com.pelbetec.product.service.model.VpnAccount;
import com.pelbetec.product.service.pay.MakePaymentActivity;
import com.pelbetec.product.service.util.Const;
import com.pelbetec.product.vpn.R;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnTabTest {
    private final String name = "user" + System.nanoTime();

    /**
     * Plan rows come from a server reply, so the helper waits until at least one row exists before
     * returning.
     */
    private static ViewGroup plans(AppHost app) {
        ViewGroup plans = (ViewGroup) app.vpn.get().findViewById(R.id.lay_for_pay);
        AppHost.waitFor(() -> plans.getChildCount() > 0);
        return plans;
    }

    /** Logs in a user with an account of a month and waits for the VPN tab to have it. */
    private AppHost startWithAccount() {
        AppHost.server().register(name, "secret1", name + "@mail.example");
        AppHost.server().giveAccount(name, 1);
        AppHost app = AppHost.start();
        app.logIn(name, "secret1");
        // The profile is built from the account reply, so waiting for it covers the login reply as
        // well.
        AppHost.waitFor(() -> profile() != null);
        return app;
    }

    private static VpnProfile profile() {
        return ProfileManager.getInstance(RuntimeEnvironment.getApplication())
                .getProfileByName(RuntimeEnvironment.getApplication().getString(R.string.dirvpn));
    }

    @Test
    public void listsOnePlanARowWithTheIconOfItsLevel() {
        ViewGroup plans = plans(AppHost.start());
        // One row per plan, in order level_o, level_s, level_y. getCreatedFromResId tells which
        // drawable resource each icon was made from.
        int[] icons = {R.drawable.level_o, R.drawable.level_s, R.drawable.level_y};
        assertEquals(icons.length, plans.getChildCount());
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = (ImageView) plans.getChildAt(i).findViewById(R.id.pay_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals("United States, 1 month", ((TextView) plans.getChildAt(0).findViewById(R.id.pay_name)).getText());
    }

    @Test
    public void tappingAPlanOpensThePaymentOfTheNewOrder() {
        AppHost.server().register(name, "secret1", name + "@mail.example");
        AppHost app = AppHost.start();
        AppHost.waitFor(app.logIn(name, "secret1")::isFinishing);
        // The second plan is expected to send postBuyVpn with months 3. The idle after that
        // request lets its reply arrive and the payment screen start.
        plans(app).getChildAt(1).performClick();
        AppHost.waitFor(() -> AppHost.server().requests("postBuyVpn").stream().anyMatch(r -> "3".equals(r.get("months"))));
        AppHost.idle();
        Intent pay = shadowOf(app.vpn.get()).getNextStartedActivityForResult().intent;
        assertEquals(MakePaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the new order's referencenumber as an extra, expected to begin
        // with R.
        assertTrue(pay.getStringExtra("referencenumber").startsWith("R"));
    }

    @Test
    public void switchWithoutAccountAsksToBuyAPlan() {
        AppHost app = AppHost.start();
        CheckBox open = (CheckBox) app.vpn.get().findViewById(R.id.vpn_open);
        open.performClick();
        assertEquals(app.vpn.get().getString(R.string.buy_vpn_info), ShadowToast.getTextOfLatestToast());
        assertFalse(open.isChecked());
    }

    @Test
    public void accountMakesTheProfileAndTheSwitchConnectsAndDisconnects() {
        AppHost app = startWithAccount();
        VpnAccount account = (VpnAccount) Const.loadDataFromLocate(app.vpn.get(), VpnAccount.class.getSimpleName());
        VpnProfile vp = profile();
        assertEquals(account.getUrl(), vp.mServerName);
        assertEquals(account.getName(), vp.mUsername);
        assertEquals(account.getPwd(), vp.mPassword);
        // The profile is expected to use port 1194 and the URL, user name and password of the
        // stored VpnAccount.
        assertEquals("1194", vp.mServerPort);
        CheckBox open = (CheckBox) app.vpn.get().findViewById(R.id.vpn_open);
        open.performClick();
        // The device asks the user to allow the VPN once; the user allows it.
        Intent consent = shadowOf(app.vpn.get()).getNextStartedActivityForResult().intent;
        // Before consent the switch stays unchecked. setPrepareResult(null) makes
        // VpnService.prepare report the VPN as already allowed from then on, and the OK result
        // then goes back to the tab.
        assertFalse(open.isChecked());
        ShadowVpnService.setPrepareResult(null);
        shadowOf(app.vpn.get()).receiveResult(consent, Activity.RESULT_OK, null);
        AppHost.waitFor(() -> open.isChecked() && open.isEnabled() && Integer.valueOf(1).equals(open.getTag()));
        open.performClick();
        AppHost.idle();
        assertFalse(open.isChecked());
        // The second click disconnects, and the tag drops from 1 to 0.
        assertEquals(0, open.getTag());
    }

    @Test
    public void changedAccountUpdatesTheProfile() {
        AppHost app = startWithAccount();
        String password = profile().mPassword;
        // The profile is changed in place, then the login broadcast is sent. The test expects the
        // password to come back to the account's value.
        profile().mPassword = "old";
        app.vpn.get().sendBroadcast(new Intent("com.pelbetec.vpn.login"));
        AppHost.waitFor(() -> password.equals(profile().mPassword));
    }

    @Test
    public void accountRowShowsTheAccountAndSendsFeedback() {
        AppHost app = startWithAccount();
        app.vpn.get().findViewById(R.id.vpn_account_lay).performClick();
        MyVpnCountActivity count = AppHost.follow(MyVpnCountActivity.class);
        VpnProfile vp = profile();
        assertEquals(vp.mUsername, ((TextView) count.findViewById(R.id.vpn_account_name)).getText().toString());
        assertEquals(vp.mPassword, ((TextView) count.findViewById(R.id.vpn_account_psd)).getText().toString());
        assertEquals(vp.mServerName, ((TextView) count.findViewById(R.id.vpn_account_url)).getText().toString());
        // The expiry date is expected in four-digit-year, two-digit month and day form.
        assertTrue(((TextView) count.findViewById(R.id.vpn_account_date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        count.findViewById(R.id.feedback).performClick();
        Intent mail = shadowOf(count).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback is expected to open an ACTION_SENDTO mail to the support address.
        assertEquals("mailto:support@service.example", mail.getDataString());
    }

    @Test
    public void shortcutsOpenTheWebPagesWhenTheAppsAreAbsent() {
        AppHost app = AppHost.start();
        int[] buttons = {R.id.vpn_lay_facebook, R.id.vpn_lay_twitter, R.id.vpn_lay_youtube, R.id.vpn_lay_google};
        String[] pages = {"http://m.facebook.com", "http://www.twitter.com", "http://m.youtube.com", "https://plus.google.com/"};
        // None of the apps are installed under Robolectric, so each button is expected to open its
        // web page with ACTION_VIEW. Each getNextStartedActivity call removes the intent it
        // returns.
        for (int i = 0; i < buttons.length; i++) {
            app.vpn.get().findViewById(buttons[i]).performClick();
            Intent page = shadowOf(app.vpn.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
    }

    @Test
    public void logoutDropsTheAccountAndRemovesTheProfile() {
        AppHost app = startWithAccount();
        assertNotNull(profile());
        DirApplication.logout();
        AppHost.waitFor(() -> profile() == null);
        // Empties the started-activity queue, so the check at the end sees only what the
        // account-row click starts. After logout that click should start nothing.
        while (shadowOf(app.vpn.get()).getNextStartedActivity() != null) {
            // The screens opened so far.
        }
        app.vpn.get().findViewById(R.id.vpn_account_lay).performClick();
        assertNull(shadowOf(app.vpn.get()).getNextStartedActivity());
    }
}
