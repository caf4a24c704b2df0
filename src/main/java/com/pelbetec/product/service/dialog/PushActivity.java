/*
 * Shows a push message as a dialog-style screen. It plays the default notification sound once and
 * shows the text from the "desc" extra. It also reads an optional "push_action" number from the
 * JSON in the "customContentString" extra. That number decides whether the action button shows and
 * what it opens; only 1402 is handled, and it opens VpnActivity. Because startActivity is
 * overridden to finish, leaving through either the action button or the close button ends this
 * screen.
 */
package com.pelbetec.product.service.dialog;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbetec.product.service.vpn.VpnActivity;
import com.pelbetec.product.vpn.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应推送。
 */
public class PushActivity extends Activity {

    /**
     * Launching any screen from here also finishes this one. The super call comes first, so the
     * new screen is started before this one closes.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_dialog_lay);
        MediaPlayer mp = new MediaPlayer();
        mp.reset();
        // A failure to set or prepare the sound is only printed; the screen still opens and shows
        // its text.
        try {
            mp.setDataSource(PushActivity.this,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mp.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The player releases itself when playback completes, so the sound plays once and the
        // player is not kept.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
        String customContentString = getIntent().getStringExtra("customContentString");
        String desc = getIntent().getStringExtra("desc");
        // -1 means no action. It stays -1 when the extra is missing or the JSON can't be parsed.
        // optInt returns 0 when "push_action" is absent, so valid JSON without that key gives 0,
        // not -1, and the button is shown.
        int action = -1;
        if ((customContentString != null) & (customContentString != "")) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                action = customJson.optInt("push_action");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TextView tvDesc = (TextView)findViewById(R.id.push_content);
        tvDesc.setText(desc);
        View btnAction = findViewById(R.id.push_btn_action);
        // Only -1 hides the button. Any other value, 0 included, is stored as the button's tag and
        // read back on click.
        switch (action) {
            case -1:
                btnAction.setVisibility(View.GONE);
                break;
            default:
                btnAction.setTag(action);
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int actionTag = (Integer) v.getTag();
                        // Any tag other than 1402 makes the click do nothing.
                        switch (actionTag) {
                            case 1402:
                                // This goes through the overridden startActivity, so the push
                                // screen closes after VpnActivity is launched.
                                startActivity(new Intent(PushActivity.this, VpnActivity.class));
                                break;
                        }
                    }
                });
                break;
        }
        View btnClose = findViewById(R.id.push_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
