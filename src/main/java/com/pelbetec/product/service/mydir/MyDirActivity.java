/*
 * Account page. Each resume shows either the top-right login button or the logged-in section with
 * profile and logout, based on DirApplication.isLogin. The profile row opens the profile when
 * logged in and the login screen otherwise. Logout sends "postuserexit" with the user token, and
 * notifyDataChanged then clears the local login and switches the view back.
 */
package com.pelbetec.product.service.mydir;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelbetec.product.service.BaseActivity;
import com.pelbetec.product.service.DirApplication;
import com.pelbetec.product.service.dialog.LoadingDialog;
import com.pelbetec.product.service.net.URL;
import com.pelbetec.product.vpn.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MyDirActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout relative_profile;
    Button but_logout;
    LinearLayout linea_out;

    /**
     * Login state cached by the last onResume; statActiviy relies on it.
     */
    boolean isLogin = false;

    public MyDirActivity() {
        activity_LayoutId = R.layout.service_mydir;
    }

    @Override
    protected void initView() {
        super.initView();
        relative_profile = (RelativeLayout) findViewById(R.id.relative_profile);
        but_logout = (Button) findViewById(R.id.but_logout);
        linea_out = (LinearLayout) findViewById(R.id.linea_out);
        but_logout.setOnClickListener(this);
        relative_profile.setOnClickListener(this);
    }

    /**
     * The top-right button is visible only when logged out, and it opens the login screen.
     */
    @Override
    protected void rightButton(View btn) {
        startActivity(new Intent(MyDirActivity.this, LoginActivity.class));
        super.rightButton(btn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        linea_out = (LinearLayout) findViewById(R.id.linea_out);
        if (DirApplication.isLogin()) {
            findViewById(R.id.btn_top_right).setVisibility(View.GONE);
            linea_out.setVisibility(View.VISIBLE);
            isLogin = true;
        } else {
            linea_out.setVisibility(View.GONE);
            findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
            isLogin = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_profile:
                statActiviy(MyDirActivity.this, MyProfileActivity.class);
                break;
            case R.id.but_logout:
                LoadingDialog.ShowLoading(this);
                RequestParams rpParams = new RequestParams();
                rpParams.put("action", "postuserexit");
                rpParams.put("usertoken", DirApplication.getUserToken());
                client.postRequest("getUserexit",
                        URL.HTTP_URL, rpParams, getActivityKey());
                break;

            default:
                break;
        }
    }

    /**
     * Chooses the target from isLogin, not a fresh DirApplication check, so it reflects the state
     * at the last onResume.
     */
    private void statActiviy(Context packageContext, Class<?> cls) {
        if (isLogin) {
            startActivity(new Intent(packageContext, cls));
        } else {
            startActivity(new Intent(MyDirActivity.this, LoginActivity.class));
        }
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        LoadingDialog.DissLoading(this);
        DirApplication.logout();
        findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
        linea_out.setVisibility(View.GONE);
    }
}
