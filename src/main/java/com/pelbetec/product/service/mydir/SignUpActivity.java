/*
 * Registration screen. It validates name, password, repeated password and email, then sends a
 * "postregister" request. In notifyDataChanged it logs in the returned user. It then finishes each
 * activity in the shared Const list, which LoginActivity joins before opening this screen, and
 * finally finishes itself.
 */
package com.pelbetec.product.service.mydir;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SignUpActivity extends BaseActivity implements View.OnClickListener{

	Button but_sign;
	EditText ed_name, ed_pass, ed_passagin, ed_email;
	
	public SignUpActivity() {
		activity_LayoutId = R.layout.service_signup;
	}
	
	@Override
	protected void initView() {
		super.initView();
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_pass = (EditText) findViewById(R.id.ed_pass);
		ed_passagin = (EditText) findViewById(R.id.ed_passagin);
		ed_email = (EditText) findViewById(R.id.ed_email);
		but_sign = (Button) findViewById(R.id.but_sign);
		but_sign.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is shown: empty name, empty password,
	 * password under 6 characters, empty repeat, empty email, then a password mismatch. Example:
	 * password "abc" with an empty email reports only the short-password error. The email's format
	 * is never checked.
	 */
	private boolean isInputValid() {
		boolean result = false;
		if (ed_name.getText().toString().length() == 0) {
			Toast.makeText(SignUpActivity.this, getString(R.string.username_empty_error), Toast.LENGTH_LONG).show();
		} else if (ed_pass.getText().toString().length() == 0) {
			Toast.makeText(SignUpActivity.this, getString(R.string.password_empty_error), Toast.LENGTH_LONG).show();
		} else if (ed_pass.getText().toString().length() < 6) {
			Toast.makeText(SignUpActivity.this, getString(R.string.password_short_error), Toast.LENGTH_LONG).show();
		} else if (ed_passagin.getText().toString().length() == 0) {
			Toast.makeText(SignUpActivity.this, getString(R.string.password_second_error), Toast.LENGTH_LONG).show();
		} else if (ed_email.getText().toString().length() == 0) {
			Toast.makeText(SignUpActivity.this, getString(R.string.email_empty_error), Toast.LENGTH_LONG).show();
		} else if (!ed_passagin.getText().toString().equals(ed_pass.getText().toString())) {
			Toast.makeText(SignUpActivity.this, getString(R.string.password_equal_error), Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * The response's method name is not checked. Any body whose data parses into a user counts as
	 * a successful sign-up.
	 */
	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		JSONObject body = object.optJSONObject("body");
		if (body != null) {
			JSONObject objdata = body.optJSONObject("data");
			Users users = ParseService.LoginParse(objdata.toString());
			if (users != null) {
				DirApplication.login(users);
				// Null entries in the shared list are skipped.
				if (Const.getListAc().size() > 0) {
					for (int i = 0; i < Const.getListAc().size(); i++) {
						if (Const.getListAc().get(i) != null) {
							Const.getListAc().get(i).finish();
						}
					}
				}
				// This screen finishes last, after every screen in the list.
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_sign:
			if (isInputValid()) {
				LoadingDialog.ShowLoading(this);
				RequestParams rpParams = new RequestParams();
				rpParams.put("action", "postregister");
				rpParams.put("username", ed_name.getText().toString());
				rpParams.put("password", ed_pass.getText().toString());
				rpParams.put("email", ed_email.getText().toString());
				// Sent as a POST, while the login request uses getRequest.
				client.postRequest("Register",
						URL.GET_SIGN, rpParams, getActivityKey());
			}
			break;

		default:
			break;
		}
	}
	
}
