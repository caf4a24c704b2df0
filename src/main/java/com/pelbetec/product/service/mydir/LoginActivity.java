/*
 * Login screen. It checks that name and password are filled, sends a "postlogin" request through
 * the shared client, and handles the reply in notifyDataChanged. That method acts only when the
 * response's "method" is "Login", the name passed with the login request. A parsed user is then
 * logged into DirApplication, and the screen sets RESULT_OK and closes. The screen also opens
 * sign-up and offers a forgotten-password dialog that sends "postforgetpwd".
 */
package com.pelbetec.product.service.mydir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbetec.product.service.BaseActivity;
import com.pelbetec.product.service.DirApplication;
import com.pelbetec.product.service.dialog.LoadingDialog;
import com.pelbetec.product.service.model.Users;
import com.pelbetec.product.service.mydir.service.ParseService;
import com.pelbetec.product.service.net.URL;
import com.pelbetec.product.service.util.Const;
import com.pelbetec.product.vpn.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    public static final int LOGIN_ACTIVITY_REQUEST = 9000;

    EditText ed_name, ed_pass;
    Button but_login;
    TextView tv_sign;

    public static final String LOGIN_ACTION = "com.pelbetec.vpn.login";

    public static final String LOGOUT_ACTION = "com.pelbetec.vpn.logout";

    /**
     * Picks the layout through the base class field. It is set in the constructor so the value is
     * in place before onCreate runs.
     */
    public LoginActivity() {
        activity_LayoutId = R.layout.service_login;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_pass = (EditText) findViewById(R.id.ed_pass);
        but_login = (Button) findViewById(R.id.but_login);
        but_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent and no loading dialog appears unless validation passes. On
                // failure, isInputValid shows its own toast.
                if (isInputValid()) {
                    LoadingDialog.ShowLoading(LoginActivity.this);
                    final RequestParams rpParams = new RequestParams();
                    rpParams.put("action", "postlogin");
                    rpParams.put("username", ed_name.getText().toString());
                    rpParams.put("password", ed_pass.getText().toString());
                    // The name and password go out exactly as typed, with no trimming.
                    client.getRequest("Login",
                            URL.GET_LOGIN,
                            rpParams, getActivityKey());
                }
            }
        });
        tv_sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adds this screen to the shared list only once. SignUpActivity can then finish it
                // after a successful sign-up.
                if (!Const.getListAc().contains(LoginActivity.this)) {
                    Const.getListAc().add(LoginActivity.this);
                }
                startActivity(new Intent(LoginActivity.this,
                        SignUpActivity.class));
            }
        });
        findViewById(R.id.forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                View view = inflater.inflate(R.layout.forget_pwd_lay, null);
                final EditText editEmail = (EditText) view.findViewById(R.id.email_input);
                builder.setView(view);
                builder.setTitle(getString(R.string.login_forget));
                builder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String edit = editEmail.getText().toString();
                        // On empty input the request is skipped and only a toast is shown.
                        if(TextUtils.isEmpty(edit)) {
                            Toast.makeText(LoginActivity.this, getString(R.string.input_empty), Toast.LENGTH_LONG).show();
                        } else {
                            dialog.dismiss();
                            RequestParams rpParams = new RequestParams();
                            rpParams.put("action", "postforgetpwd");
                            // The entered text is sent as the "username" parameter of the reset
                            // request.
                            rpParams.put("username", edit);
                            client.getRequest("ForgetPassword",
                                    URL.HTTP_URL,
                                    rpParams, getActivityKey());
                            LoadingDialog.ShowLoading(LoginActivity.this);
                        }
                    }
                });
                builder.setNegativeButton(getString(xink.vpn.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Checks the name first, then the password, and shows a toast only for the first empty one.
     * Nothing is trimmed, so whitespace counts as input. Example: with both fields empty, only the
     * username message appears.
     */
    private boolean isInputValid() {
        boolean result = false;
        if (ed_name.getText().toString().length() == 0) {
            Toast.makeText(LoginActivity.this,
                    getString(R.string.username_empty_error),
                    Toast.LENGTH_LONG).show();
        } else if (ed_pass.getText().toString().length() == 0) {
            Toast.makeText(LoginActivity.this,
                    getString(R.string.password_empty_error), Toast.LENGTH_LONG)
                    .show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        // The base handling runs first. Only a "Login" response is acted on here, so a
        // "ForgetPassword" reply gets nothing beyond the base class.
        super.notifyDataChanged(object);
        JSONObject body = object.optJSONObject("body");
        String method = object.optString("method");
        if ("Login".equals(method)) {
            if (body != null) {
                JSONObject objdata = body.optJSONObject("data");
                // The "data" object is handed to ParseService as a JSON string.
                Users users = ParseService.LoginParse(objdata.toString());
                // A null parse result leaves the screen open and shows no message.
                if (users != null) {
                    DirApplication.login(users);
                    // RESULT_OK tells a caller that started this screen for a result that login
                    // succeeded.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

}
