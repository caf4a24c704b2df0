/*
 * Runs the app once as a program. It starts the app through AppHost, waits for the plan rows,
 * makes the VPN tab visible and prints the main activity, each tab's label and activity, and the
 * plan names. It then draws the tab's decor view into a bitmap and saves it as a PNG. NATIVE
 * graphics mode makes the drawing produce real pixels.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbetec.product.vpn.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (README: "Start the app"): the launcher screen with the server
 * stand-in, prints what the VPN tab shows and draws it to target/vpn-tab.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost app = AppHost.start();
        AppHost.waitFor(() -> ((LinearLayout) app.vpn.get().findViewById(R.id.lay_for_pay)).getChildCount() > 0);
        // Making the tab visible attaches and lays out its window. Otherwise the decor view could
        // have zero width or height, and createBitmap throws for a size of zero.
        app.vpn.visible();
        LinearLayout plans = (LinearLayout) app.vpn.get().findViewById(R.id.lay_for_pay);
        System.out.println("Started " + app.main.get().getComponentName().getClassName());
        for (String tag : new String[] {"service", "my"}) {
            System.out.println("Tab \"" + app.tabLabel(tag) + "\": "
                    + (tag.equals("my") ? app.my : app.vpn).get().getLocalClassName());
        }
        System.out.println("VPN tab plans:");
        for (int i = 0; i < plans.getChildCount(); i++) {
            System.out.println("  " + ((TextView) plans.getChildAt(i).findViewById(R.id.pay_name)).getText());
        }
        View screen = app.vpn.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/vpn-tab.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
