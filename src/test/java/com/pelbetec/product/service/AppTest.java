/*
 * Robolectric tests of the two main tabs and of the push message screen. They drive real
 * activities through AppHost and check their views, visibility and the intents they start.
 */
package com.pelbetec.product.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbetec.product.service.dialog.PushActivity;
import com.pelbetec.product.service.mydir.MyDirActivity;
import com.pelbetec.product.service.vpn.VpnActivity;
import com.pelbetec.product.vpn.R;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startShowsTheVpnAndMyTabs() {
        // Checks both tab labels, that each tab hosts the expected activity, and that the VPN
        // tab's open button is on screen right after start.
        AppHost app = AppHost.start();
        assertEquals("VPN", app.tabLabel("service"));
        assertEquals("My", app.tabLabel("my"));
        assertEquals(VpnActivity.class.getName(), app.vpn.get().getComponentName().getClassName());
        assertEquals(MyDirActivity.class.getName(), app.my.get().getComponentName().getClassName());
        assertTrue(app.vpn.get().findViewById(R.id.vpn_open).isShown());
    }

    @Test
    public void pushMessageShowsItsTextAndOpensTheVpnScreen() {
        // Runs before the push screen is built, as in both push tests.
        AppHost.notificationSound();
        // With this push_action in the custom content, the action button must start VpnActivity
        // and finish the push screen.
        PushActivity push = Robolectric.buildActivity(PushActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PushActivity.class).putExtra("desc", "Renewal due").putExtra("customContentString", "{\"push_action\":1402}"))
                .setup().get();
        assertEquals("Renewal due", ((TextView) push.findViewById(R.id.push_content)).getText().toString());
        push.findViewById(R.id.push_btn_action).performClick();
        assertEquals(VpnActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
        assertTrue(push.isFinishing());
    }

    @Test
    public void pushMessageWithoutActionHidesTheButtonAndCloses() {
        AppHost.notificationSound();
        // Without customContentString, the action button must be hidden, and close alone ends the
        // screen.
        ActivityController<PushActivity> c = Robolectric.buildActivity(PushActivity.class,
                new Intent().putExtra("desc", "Hello"));
        PushActivity push = c.setup().get();
        assertEquals(View.GONE, push.findViewById(R.id.push_btn_action).getVisibility());
        push.findViewById(R.id.push_btn_close).performClick();
        assertTrue(push.isFinishing());
    }
}
