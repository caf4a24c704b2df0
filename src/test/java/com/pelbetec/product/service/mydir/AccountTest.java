/*
 * Robolectric tests of login, sign-up, forgotten password, the My tab, logout and lost sessions,
 * run against AppHost's server, whose recorded requests the tests inspect. Each instance uses its
 * own user name, so accounts that other tests register on the shared server do not clash. Results
 * that arrive asynchronously are awaited with AppHost.waitFor rather than checked right after a
 * click.
 */
package com.pelbetec.product.service.mydir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.pelbetec.product.service.DirApplication;
import com.pelbetec.product.vpn.R;

import host.AppHost;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * nanoTime makes the name differ per test instance, so a name registered in one test is not
     * already taken in the next.
     */
    private final String name = "user" + System.nanoTime();

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void loginAsksForNameThenPassword() {
        // Empty fields are caught before any request is sent: first the name, then, once a name is
        // typed, the password, each reported as a toast.
        LoginActivity login = AppHost.start().loginScreen();
        login.findViewById(R.id.but_login).performClick();
        assertEquals(login.getString(R.string.username_empty_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_name, name);
        login.findViewById(R.id.but_login).performClick();
        assertEquals(login.getString(R.string.password_empty_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodLoginSavesTheUserStartsPushAndSendsTheToken() {
        // The account is created on the server directly, so the test exercises only login.
        AppHost.server().register(name, "secret1", name + "@mail.example");
        AppHost app = AppHost.start();
        LoginActivity login = app.logIn(name, "secret1");
        // The login screen finishes, with RESULT_OK, only after the reply arrives.
        AppHost.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String token = DirApplication.getUserToken();
        assertEquals(name, DirApplication.user.getUsername());
        assertEquals("push-api-key-placeholder", PushManager.getStartedKey());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> LoginActivity.LOGIN_ACTION.equals(i.getAction())));
        // The VPN tab reloads on the login broadcast; its request carries the user's token.
        AppHost.waitFor(() -> !AppHost.server().requests("getVpn").isEmpty()
                && token.equals(last(AppHost.server().requests("getVpn")).get("usertoken")));
        // Clearing the in-memory user and rerunning onCreate shows that the user comes back from
        // the saved file.
        DirApplication.user = null;
        DirApplication.getApplication().onCreate();
        assertEquals(name, DirApplication.user.getUsername());
    }

    private static Map<String, String> last(List<Map<String, String>> requests) {
        return requests.get(requests.size() - 1);
    }

    @Test
    public void errorRepliesToastTheErrorText() throws Exception {
        AppHost.server().register(name, "secret1", name + "@mail.example");
        LoginActivity login = AppHost.start().logIn(name, "wrong1");
        // A wrong password shows the server's error text as a toast and keeps the screen open.
        AppHost.waitFor(() -> ShadowToast.showedToast("Wrong user name or password"));
        assertFalse(login.isFinishing());
        // Replies with code 1 are then posted straight to the screen's handler with what 1. Both
        // an empty error and an HTML page must show the toast "error" instead of their own text.
        for (String error : new String[] {"", "<html>Bad gateway</html>"}) {
            Message msg = Message.obtain(login.getRoyaHandler(), 1, new JSONObject().put("body",
                    new JSONObject().put("code", 1).put("error", error)));
            msg.sendToTarget();
            AppHost.waitFor(() -> ShadowToast.showedToast("error"));
            // Reset so the next pass sees only its own toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void forgotPasswordNeedsAnAddressAndSendsIt() {
        String email = name + "@mail.example";
        AppHost.server().register(name, "secret1", email);
        LoginActivity login = AppHost.start().loginScreen();
        // First an empty address, which must toast input_empty, then the registered email, which
        // must not.
        for (String address : new String[] {"", email}) {
            ShadowToast.reset();
            login.findViewById(R.id.forget_pwd).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.email_input)).setText(address);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the pending main-looper tasks so the click's toast exists before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(address.isEmpty(), ShadowToast.showedToast(login.getString(R.string.input_empty)));
        }
        // The email address travels in the request's username field.
        AppHost.waitFor(() -> AppHost.server().requests("postforgetpwd").stream()
                .anyMatch(r -> email.equals(r.get("username"))));
    }

    @Test
    public void signUpChecksItsFieldsInOrder() {
        LoginActivity login = AppHost.start().loginScreen();
        login.findViewById(R.id.tv_sign).performClick();
        SignUpActivity signUp = AppHost.follow(SignUpActivity.class);
        // Each row fills one more field than the row before, so each click reports the next check
        // in turn: missing name, missing password, a five-character password, missing repeat,
        // missing email, and a repeat that differs. The email check therefore runs before the
        // passwords are compared.
        String[][] steps = {{"", "", "", ""}, {name, "", "", ""}, {name, "12345", "", ""},
                {name, "123456", "", ""}, {name, "123456", "123456", ""}, {name, "123456", "654321", "a@b.example"}};
        int[] errors = {R.string.username_empty_error, R.string.password_empty_error, R.string.password_short_error,
                R.string.password_second_error, R.string.email_empty_error, R.string.password_equal_error};
        for (int i = 0; i < steps.length; i++) {
            type(signUp, R.id.ed_name, steps[i][0]);
            type(signUp, R.id.ed_pass, steps[i][1]);
            type(signUp, R.id.ed_passagin, steps[i][2]);
            type(signUp, R.id.ed_email, steps[i][3]);
            signUp.findViewById(R.id.but_sign).performClick();
            assertEquals(signUp.getString(errors[i]), ShadowToast.getTextOfLatestToast());
        }
        // No row may reach the server, because every failed check stops before postregister is
        // sent.
        assertTrue(AppHost.server().requests("postregister").stream().noneMatch(r -> name.equals(r.get("username"))));
    }

    @Test
    public void signUpLogsInAndClosesTheLoginScreens() {
        LoginActivity login = AppHost.start().loginScreen();
        login.findViewById(R.id.tv_sign).performClick();
        SignUpActivity signUp = AppHost.follow(SignUpActivity.class);
        type(signUp, R.id.ed_name, name);
        type(signUp, R.id.ed_pass, "123456");
        type(signUp, R.id.ed_passagin, "123456");
        type(signUp, R.id.ed_email, name + "@mail.example");
        signUp.findViewById(R.id.but_sign).performClick();
        AppHost.waitFor(signUp::isFinishing);
        // A successful registration also finishes the login screen that opened sign-up.
        assertTrue(login.isFinishing());
        assertEquals(name, DirApplication.user.getUsername());
    }

    @Test
    public void myTabShowsTheProfileAndLogsOut() {
        AppHost.server().register(name, "secret1", name + "@mail.example");
        AppHost app = AppHost.start();
        MyDirActivity my = app.my.get();
        // With nobody logged in, tapping the profile opens LoginActivity.
        my.findViewById(R.id.relative_profile).performClick();
        AppHost.follow(LoginActivity.class);
        AppHost.waitFor(app.logIn(name, "secret1")::isFinishing);
        // Pausing and resuming the tab makes it show the logged-in state.
        app.my.pause().resume();
        assertEquals(View.VISIBLE, my.findViewById(R.id.linea_out).getVisibility());
        // While logged in, the logout area is shown and the top-right button is hidden; logout
        // swaps the two.
        assertEquals(View.GONE, my.findViewById(R.id.btn_top_right).getVisibility());
        my.findViewById(R.id.relative_profile).performClick();
        MyProfileActivity profile = AppHost.follow(MyProfileActivity.class);
        assertEquals(name, text(profile, R.id.pro_name));
        assertEquals(name + "@mail.example", text(profile, R.id.pro_email));
        my.findViewById(R.id.but_logout).performClick();
        AppHost.waitFor(() -> my.findViewById(R.id.linea_out).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, my.findViewById(R.id.btn_top_right).getVisibility());
        assertNull(DirApplication.user);
    }

    @Test
    public void lostSessionLogsOutAndAsksForLogin() {
        AppHost.server().register(name, "secret1", name + "@mail.example");
        AppHost app = AppHost.start();
        AppHost.waitFor(app.logIn(name, "secret1")::isFinishing);
        // From here on, requests carry a token the server did not issue. Tapping the first pay
        // option must clear the user and open LoginActivity.
        DirApplication.user.setUsertoken("expired");
        DirApplication.setUserToken();
        // Waits until the VPN tab has filled in its pay options.
        AppHost.waitFor(() -> ((android.view.ViewGroup) app.vpn.get().findViewById(R.id.lay_for_pay)).getChildCount() > 0);
        ((android.view.ViewGroup) app.vpn.get().findViewById(R.id.lay_for_pay)).getChildAt(0).performClick();
        AppHost.waitFor(() -> DirApplication.user == null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
