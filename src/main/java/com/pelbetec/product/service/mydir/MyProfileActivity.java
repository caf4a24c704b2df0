/*
 * Profile page that fills in the logged-in user's name and email from DirApplication.user when the
 * view is built. If no user is set, both fields are left as the layout has them.
 */
package com.pelbetec.product.service.mydir;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbetec.product.service.BaseActivity;
import com.pelbetec.product.service.DirApplication;
import com.pelbetec.product.vpn.R;

public class MyProfileActivity extends BaseActivity {

    public MyProfileActivity() {
        activity_LayoutId = R.layout.service_myprofile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Read only once in initView, so later changes to the user are not shown while the screen
        // is open.
        if (DirApplication.user != null) {
            TextView tvName = (TextView) findViewById(R.id.pro_name);
            tvName.setText(DirApplication.user.getUsername());
            TextView tvEmail = (TextView) findViewById(R.id.pro_email);
            tvEmail.setText(DirApplication.user.getUseremail());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
