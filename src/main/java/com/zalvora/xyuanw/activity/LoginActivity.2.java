/*
 * Runs the login screen: it checks the phone and password fields, sends them as JSON through
 * RequestDataService, and on a result of 1 saves the login data and the password and closes.
 * onRequestServerBegin creates the loading popup and onRequestServerEnd dismisses it, so begin
 * must run before end. If back is pressed while that popup shows, isCancel is set and the end
 * callback drops the reply.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.PopWindowUtil;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private Button backBtn;
	private Button loginBtn;
	private TextView centerTitle, registText, forgetPasswordText;
	private EditText userNameET, passwordET;
	/**
	 * Set true by a back press during a request and reset to false whenever a request begins, so
	 * only the request in flight is ignored.
	 */
	private boolean isCancel;
	private RelativeLayout mainContent;
	private PopupWindow mPopupWindow;

	@Override
	void initView() {
		setContentView(R.layout.activity_login);
		backBtn = (Button) findViewById(R.id.back);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		registText = (TextView) findViewById(R.id.registText);
		forgetPasswordText = (TextView) findViewById(R.id.forgetPasswordText);

		userNameET = (EditText) findViewById(R.id.userNameET);
		passwordET = (EditText) findViewById(R.id.passwordET);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);

	}

	@Override
	void initData() {
		centerTitle.setText("登录");
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registText.setOnClickListener(this);

		forgetPasswordText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			if (identify())
				login();
			break;
		case R.id.registText:
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.forgetPasswordText:
			startActivity(new Intent(context, ForgetPWDActivity.class));
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure, which shows a toast. The phone must be 11
	 * digits: a 1, then 3, 4, 5, 7 or 8, then nine digits. So "13800000000" passes and
	 * "12800000000" fails. The trimmed password must be non-empty and at least 6 characters.
	 */
	private boolean identify() {
		String phoneNum = userNameET.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			ViewTools.showLongToast(context, "手机号码为空");
			return false;
		} else if (!phoneNum.matches("^[1][34578][0-9]{9}$")) {
			ViewTools.showLongToast(context, "请输入正确的手机号码");
			return false;
		}
		String pwd = passwordET.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			ViewTools.showLongToast(context, "密码不能为空");
			return false;
		} else if (pwd.length() < 6) {
			ViewTools.showLongToast(context, "密码长度至少6位");
			return false;
		}
		return true;
	}

	private void login() {
		// The trimmed field values sent here are read again from the views, so they match what
		// identify() just checked.
		JSONObject params = new JSONObject();
		try {
			params.put("user_name", userNameET.getText().toString().trim());
			params.put("password", passwordET.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestDataService ds = new RequestDataService(context,
				new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						// The popup is dismissed before isCancel is read, so it closes whether or
						// not the reply is used.
						mPopupWindow.dismiss();

						// A cancelled request is not stopped; its reply is only skipped here.
						if (!isCancel) {
							if (result != null) {
								try {
									JSONObject resultJson = new JSONObject(
											result.toString());

									// A result of 1 means success. Any other value shows the
									// server's "msg". A reply that is not JSON or lacks these keys
									// only prints a stack trace, and the screen stays open.
									if (resultJson.getInt("result") == 1) {
										ViewTools.showLongToast(context, "登录成功");
										DataUtils.saveLoginInfo(context,
												resultJson);
										SharedPreferencesUtils
												.saveStringPreference(
														context,
														"sp_root_user",
														"sp_user_pwd",
														passwordET.getText()
																.toString());
										finish();
									} else {
										ViewTools.showLongToast(context,
												resultJson.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								// A null result means no reply came back, which is shown as a
								// network error.
								ViewTools.showLongToast(context, "网络连接错误");
							}
						}
					}

					@Override
					public void onRequestServerBegin() {
						isCancel = false;
						mPopupWindow = PopWindowUtil.showPopLoading(context,
								mainContent, "正在登录");
					}

				});
		ds.setParams("http://192.168.1.195/xyuanw/app/login.php",
				false, -1).execute(params);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the popup shows, back marks the request cancelled and closes only the popup.
		// Otherwise back finishes the screen. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				isCancel = true;
				mPopupWindow.dismiss();
			} else
				finish();
			return true;
		}
		return false;
	}

}
