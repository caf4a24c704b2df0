/*
 * Tests the payment flow of the app under Robolectric. orderScreen registers a new user on the
 * shared server, logs in and taps the first plan on the VPN tab. It then takes the intent the tab
 * starts with MAKE_PAY_REQUEST and builds MakePaymentActivity from it, because Robolectric does
 * not launch started activities. Each test works that screen through its pay rows, its
 * mPurchaseFinishedListener, onActivityResult or the web payment page. Results are read from
 * isFinishing, the result codes and the "androidpostpaymentsucceed" requests the server recorded,
 * and orderScreen must run before any of these.
 */
package com.pelbetec.product.service.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelbetec.product.service.billing.util.IabResult;
import com.pelbetec.product.service.billing.util.Purchase;
import com.pelbetec.product.vpn.R;

import de.blinkt.openvpn.core.ProfileManager;

import host.AppHost;
import host.BillingStandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The server from AppHost.server() is created once and keeps every user for the whole run, so
     * the nanoTime suffix gives each test instance a name that is not registered yet.
     */
    private final String name = "user" + System.nanoTime();
    private AppHost app;
    /**
     * Set inside orderScreen's wait and kept, so the web payment test can later hand the order
     * screen's result back to the VPN tab under the same intent.
     */
    private Intent payIntent;

    /** Logs in, taps the first plan and opens the order screen the VPN tab asks for. */
    private MakePaymentActivity orderScreen(IBinder billing) {
        // With null no billing binder is registered, and the tests that pass null expect only the
        // web pay row. The binder is registered before anything starts, so it is in place whenever
        // the app binds with this intent.
        if (billing != null) {
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName("com.android.vending", "InAppBillingService"), billing);
        }
        AppHost.server().register(name, "secret1", name + "@mail.example");
        app = AppHost.start();
        // The login screen finishing is taken as the sign that the login reply has arrived.
        AppHost.waitFor(app.logIn(name, "secret1")::isFinishing);
        ViewGroup plans = (ViewGroup) app.vpn.get().findViewById(R.id.lay_for_pay);
        // Plan rows come from a server reply, so they appear only after some looper rounds.
        AppHost.waitFor(() -> plans.getChildCount() > 0);
        plans.getChildAt(0).performClick();
        // Each getNextStartedActivityForResult call removes one queued intent, so intents with
        // other request codes are dropped on the way. Once payIntent is found it stays set and the
        // wait ends.
        AppHost.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(app.vpn.get()).getNextStartedActivityForResult();
            if (next != null && next.requestCode == MakePaymentActivity.MAKE_PAY_REQUEST) {
                payIntent = next.intent;
            }
            return payIntent != null;
        });
        MakePaymentActivity pay = Robolectric.buildActivity(MakePaymentActivity.class, payIntent).setup().get();
        // The pay rows are not there right after setup, so the method waits until at least one row
        // exists before returning.
        AppHost.waitFor(() -> ((ViewGroup) pay.findViewById(R.id.linear_paytype)).getChildCount() > 0);
        return pay;
    }

    private static ViewGroup payRows(Activity pay) {
        return (ViewGroup) pay.findViewById(R.id.linear_paytype);
    }

    /**
     * Builds a Purchase from JSON made here. Only developerPayload varies: tests pass the order's
     * referencenumber or another string to check that only the matching order is accepted.
     */
    private static Purchase purchase(String payload) throws Exception {
        return new Purchase(new JSONObject().put("orderId", "GPA.1").put("productId", "vpn_1_month")
                .put("purchaseToken", "token1").put("developerPayload", payload).toString(), "c2ln");
    }

    @Test
    public void orderScreenShowsTheOrderAndThePayMethods() {
        MakePaymentActivity pay = orderScreen(null);
        ViewGroup lines = (ViewGroup) pay.findViewById(R.id.linear_orderInfo);
        // One order line is expected, with this order's referencenumber and 4.99 for the first
        // plan. With no billing binder there is a single web pay row.
        assertEquals(1, lines.getChildCount());
        assertEquals(pay.referencenumber, ((TextView) lines.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("4.99", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
        assertEquals(1, payRows(pay).getChildCount());
        assertEquals("Pay on the web", ((TextView) payRows(pay).getChildAt(0).findViewById(R.id.tv_name)).getText());
    }

    @Test
    public void playBillingEndsUnpaid() {
        MakePaymentActivity pay = orderScreen(new BillingStandIn());
        // With a BillingStandIn bound, a second row appears, and Google Play comes first.
        assertEquals(2, payRows(pay).getChildCount());
        assertEquals("Google Play", ((TextView) payRows(pay).getChildAt(0).findViewById(R.id.tv_name)).getText());
        payRows(pay).getChildAt(0).performClick();
        AppHost.idle();
        // The test expects that clicking Play with the default BillingStandIn leaves the screen
        // open and reports nothing to the server.
        assertFalse(pay.isFinishing());
        assertTrue(AppHost.server().requests("androidpostpaymentsucceed").isEmpty());
    }

    @Test
    public void purchaseOfTheOrderIsReportedAndClosesTheOrder() throws Exception {
        MakePaymentActivity pay = orderScreen(null);
        // The payload does not match referencenumber, so the screen must stay open. Only the
        // second, matching purchase closes it with RESULT_OK and exactly one success report.
        pay.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), purchase("another order"));
        AppHost.idle();
        assertFalse(pay.isFinishing());
        pay.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), purchase(pay.referencenumber));
        AppHost.waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(1, AppHost.server().requests("androidpostpaymentsucceed").size());
    }

    @Test
    public void purchaseWithABadSignatureIsRefused() throws Exception {
        // A PendingIntent with an empty intent, which the overridden getBuyIntent returns under
        // BUY_INTENT. FLAG_IMMUTABLE is needed because newer Android versions refuse a
        // PendingIntent without a mutability flag.
        PendingIntent buy = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        MakePaymentActivity pay = orderScreen(new BillingStandIn() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle b = new Bundle();
                b.putParcelable("BUY_INTENT", buy);
                return b;
            }
        });
        payRows(pay).getChildAt(0).performClick();
        AppHost.idle();
        // The test expects the buy intent to have been started for result with RC_REQUEST before
        // any purchase data is sent back.
        assertEquals(MakePaymentActivity.RC_REQUEST, shadowOf(pay).getNextStartedActivityForResult().requestCode);
        // The data has the right productId and this order's payload, so any refusal comes from the
        // signature check. The test expects no close and no success report.
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", "vpn_1_month")
                .put("developerPayload", pay.referencenumber).toString()).putExtra("INAPP_DATA_SIGNATURE", "c2ln");
        pay.onActivityResult(MakePaymentActivity.RC_REQUEST, Activity.RESULT_OK, data);
        AppHost.idle();
        assertFalse(pay.isFinishing());
        assertTrue(AppHost.server().requests("androidpostpaymentsucceed").isEmpty());
    }

    /**
     * Fetches the page without following redirects and returns its Location header, or null if
     * there is none. The Robolectric WebView loads nothing itself, so the test reads the server's
     * answer directly; getHeaderField is what makes the request.
     */
    private static String redirect(String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }

    @Test
    public void webPaymentUnpaidReturnsThenPaidReloadsTheAccount() throws Exception {
        MakePaymentActivity pay = orderScreen(null);
        // The same order runs twice: unpaid first, then marked paid on the server before the
        // second click.
        for (boolean paid : new boolean[] {false, true}) {
            if (paid) {
                AppHost.server().markPaid(pay.referencenumber);
            }
            payRows(pay).getChildAt(0).performClick();
            WebViewPayActivity web = AppHost.follow(WebViewPayActivity.class);
            WebView view = (WebView) web.findViewById(R.id.webview);
            String page = shadowOf(view).getLastLoadedUrl();
            assertTrue(page.contains("referencenumber=" + pay.referencenumber));
            // Gives the redirect target to the page's WebViewClient as if the WebView were
            // following it. The test expects the web screen to finish both times, with RESULT_OK
            // only when the order is paid.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect(page));
            assertTrue(web.isFinishing());
            assertEquals(paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
            // Robolectric does not pass results between activities, so the web screen's result is
            // delivered to the order screen by hand. The order screen closes only in the paid
            // round.
            shadowOf(pay).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), null);
            assertEquals(paid, pay.isFinishing());
        }
        // The order screen's OK result is likewise handed to the VPN tab, after which a
        // ProfileManager profile named R.string.dirvpn is expected to appear.
        shadowOf(app.vpn.get()).receiveResult(payIntent, Activity.RESULT_OK, null);
        AppHost.waitFor(() -> ProfileManager.getInstance(pay).getProfileByName(pay.getString(R.string.dirvpn)) != null);
    }
}
