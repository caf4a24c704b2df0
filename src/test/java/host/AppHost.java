/*
 * Sets the app up under Robolectric the way a device would. It binds ExternalOpenVPNService
 * in-process, adds a media entry for the notification sound, and starts ServiceMainActivity from
 * the launcher intent. It then builds the VPN and My tab activities from the intents in that
 * screen's tab specs, with the main screen as their parent. The static server() is created once
 * per JVM and publishes its URL in the vpn.server.url system property; start() calls it before
 * building anything. waitFor and idle pump the main looper in real time so that replies posted
 * back from other threads are handled, and follow builds the screens the app starts.
 */
package host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelbetec.product.service.mydir.LoginActivity;
import com.pelbetec.product.service.mydir.MyDirActivity;
import com.pelbetec.product.service.service.ServiceMainActivity;
import com.pelbetec.product.service.util.Const;
import com.pelbetec.product.service.vpn.VpnActivity;
import com.pelbetec.product.vpn.R;

import de.blinkt.openvpn.api.ExternalOpenVPNService;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the host's part of starting the app under Robolectric: the server stand-in, the bound
 * OpenVPN service and the tab screens that a device's TabActivity would make.
 */
public final class AppHost {
    /**
     * Static, so every test in the JVM shares one server and the users registered on it.
     */
    private static VpnInterfaceServer server;

    public final ActivityController<ServiceMainActivity> main;
    public final ActivityController<VpnActivity> vpn;
    public final ActivityController<MyDirActivity> my;

    private AppHost() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ExternalOpenVPNService.class);
        // Maps the service's component to the binder from onBind of a freshly created
        // ExternalOpenVPNService. A bindService from the app then gets that binder in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(ExternalOpenVPNService.class, bind).create().get().onBind(bind));
        notificationSound();
        // setup takes the main screen through create, start and resume. Its tab host specs must
        // exist before tab() reads them.
        main = Robolectric.buildActivity(ServiceMainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        vpn = tab("service", VpnActivity.class);
        my = tab("my", MyDirActivity.class);
    }

    /** The layout's tab host, which the app fills (Robolectric's getTabHost gives another). */
    public TabHost tabHost() {
        return (TabHost) main.get().findViewById(android.R.id.tabhost);
    }

    /** The text of a tab's indicator. */
    public String tabLabel(String tag) {
        View indicator = shadowOf(shadowOf(tabHost()).getSpecByTag(tag)).getIndicatorAsView();
        return ((TextView) indicator.findViewById(R.id.tab_itme_txt)).getText().toString();
    }

    /** The device's notification sound, which PushActivity plays. */
    public static void notificationSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
    }

    /** The server stand-in, started once for the run; the app's server address points at it. */
    public static synchronized VpnInterfaceServer server() {
        // Synchronized, so only one server is created even if several threads call this.
        if (server == null) {
            try {
                server = new VpnInterfaceServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("vpn.server.url", server.url());
        }
        return server;
    }

    /** Starts the app from its launcher intent and waits for the first replies. */
    public static AppHost start() {
        server();
        // Cleared so that each start begins with Const's list empty.
        Const.getListAc().clear();
        AppHost host = new AppHost();
        // Gives the first server replies time to arrive before the host is returned.
        idle();
        return host;
    }

    private <T extends Activity> ActivityController<T> tab(String tag, Class<T> type) {
        Intent content = shadowOf(shadowOf(tabHost()).getSpecByTag(tag)).getContentAsIntent();
        ActivityController<T> c = Robolectric.buildActivity(type, content);
        // The parent is set before setup, so the tab activity already has the main screen as
        // parent while it is created.
        shadowOf(c.get()).setParent(main.get());
        return c.setup();
    }

    /** Opens the login screen from the "My" tab's top button. */
    public LoginActivity loginScreen() {
        my.get().findViewById(R.id.btn_top_right).performClick();
        return follow(LoginActivity.class);
    }

    /** Logs in through the login screen; the reply comes later. */
    public LoginActivity logIn(String name, String password) {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.ed_name)).setText(name);
        ((EditText) login.findViewById(R.id.ed_pass)).setText(password);
        login.findViewById(R.id.but_login).performClick();
        // Returns right after the click, without waiting. Callers wait on isFinishing or on data
        // the reply produces.
        return login;
    }

    /** Opens the last screen of this type that the app started, as Android would. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next;
        // Removes started intents one by one until one names this class; any others met on the way
        // are dropped. If the queue runs out, the test fails with the class name.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " was not started", next);
        } while (!type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The looper is idled before every check, so even a condition that is already true runs
        // the pending tasks once. Checks come 10 ms apart so other threads can post, and the test
        // fails on the first check after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets replies in flight arrive: runs the main looper for 300 ms. */
    public static void idle() {
        long end = System.currentTimeMillis() + 300;
        // 300 ms is well under the 10 s limit of waitFor, so idle never fails; it just runs the
        // looper repeatedly for that long.
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
