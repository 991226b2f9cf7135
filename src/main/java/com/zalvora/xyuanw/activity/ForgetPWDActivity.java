/*
 * Runs a password-recovery screen where the user enters a mobile number, requests an SMS code,
 * then submits the number and code. The get-code button posts the number to the server and starts
 * a background countdown that reports each second to handler. The handler rewrites the button
 * label every second and re-enables the button when the count ends. Submitting checks the input in
 * identify, posts username and code, and on result 1 opens ChangePWDActivity with the username and
 * closes this screen. The counter i is shared between the countdown thread and the handler, which
 * resets it to 60.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.LogUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPWDActivity extends BaseActivity {

	private static final String tag = ForgetPWDActivity.class.getSimpleName();

	private EditText userNameET;
	private Button getVerifyBtn;
	private EditText verifyET;
	private Button registerBtn;
	private Button backBtn;
	private TextView centerTitle;
	/**
	 * Seconds left before a new code can be requested. The worker thread counts it down and
	 * handler resets it to 60 on message -8.
	 */
	private int i=60;
	/**
	 * Created in submit's onRequestServerBegin and dismissed by the response branches that handle
	 * results 1 to 3, a parse error or a null result.
	 */
	private Dialog progressDialog=null;
	@Override
	void initView() {
		setContentView(R.layout.activity_forgetpwd);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		userNameET = (EditText) findViewById(R.id.userNameET);
		verifyET = (EditText) findViewById(R.id.verifyET);
		getVerifyBtn = (Button) findViewById(R.id.getVerifyBtn);
		registerBtn = (Button) findViewById(R.id.registerBtn);
	}

	@Override
	void initData() {
		centerTitle.setText("忘记密码");
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		getVerifyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerBtn:
			if(identify()){
				submit();
			}
			break;
		case R.id.getVerifyBtn:
			String phoneNum = userNameET.getText().toString().trim();
			// Accepts exactly 11 digits that start with 1 and have 3, 4, 5, 7 or 8 second. For
			// example, 13812345678 passes, while 16812345678 or a 10-digit number fails.
			if (!TextUtils.isEmpty(phoneNum)&&phoneNum.matches("^[1][34578][0-9]{9}$")) {
				getCode();
				// Blocking clicks keeps a second countdown thread from starting while one runs.
				// Handler makes the button clickable again on -8.
				getVerifyBtn.setClickable(false);
				getVerifyBtn.setText("重新发送("+i+")");
				// count down once per second, then re-enable the button
				new Thread(new Runnable() {
					public void run() {
						// Sends -9 before each one-second sleep, so starting from 60 the label
						// shows 60 down to 1. Message -8 follows once the loop ends.
						for (; i > 0; i--) {
							handler.sendEmptyMessage(-9);
							if (i <= 0) {
								break;
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(-8);
					}
				}).start();
			}else{
				ViewTools.showLongToast(context, "请填写正确的手机号码");
			}
			break;

		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getCode() {
		JSONObject params=new JSONObject();
		try {
			// Sends a fixed sendsms flag with the trimmed number. Result 1 means sent and 2 means
			// failed; any other value, a parse error or a null result shows nothing.
			params.put("sendsms","sendsms");
			params.put("username", userNameET.getText().toString().trim());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService requestDataService=new RequestDataService(context,new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				if(result!=null){
					LogUtils.e("result",result.toString());
					try {
						JSONObject resultJson=new JSONObject(result.toString());
						if(resultJson.getInt("result")==1){
							ViewTools.showLongToast(context,"验证码已发送");

						}else if(resultJson.getInt("result")==2){
							ViewTools.showLongToast(context,"验证码发送失败");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestServerBegin() {

			}
		});
		requestDataService.setParams("http://www.app-server.example/app-register.html",false,-1).execute(params);

	}
	/**
	 * Created with the activity, so it handles messages on the main thread. This lets the
	 * countdown thread change the button through messages instead of touching the view itself.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// process incoming messages here

			if (msg.what == -9) {

				getVerifyBtn.setText("重新发送("+i+")");
			} else if (msg.what == -8) {

				getVerifyBtn.setText("获取验证码");
				getVerifyBtn.setClickable(true);
				// Resetting i lets the next request count down from 60 again.
				i = 60;

			}
		}
	};
	private void submit() {
		JSONObject params=new JSONObject();
		try {
			// Result 1 moves on with the trimmed username, 2 reports an unknown user and 3 a wrong
			// code. A null result is also reported as an unknown user.
			params.put("op","submit");
			params.put("username", userNameET.getText().toString().trim());
            params.put("checkcode",verifyET.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService requestDataService = new RequestDataService(context,new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				if(result!=null){
					try {
						JSONObject resultJson=new JSONObject(result.toString());
						if(resultJson.getInt("result")==1){
							progressDialog.dismiss();
							startActivity(new Intent(context,ChangePWDActivity.class).putExtra("username",userNameET.getText().toString().trim()));
							finish();
						}else if(resultJson.getInt("result")==2){
							progressDialog.dismiss();
							ViewTools.showLongToast(context, "用户名不存在，请重新输入!");
						}else if(resultJson.getInt("result")==3){
							progressDialog.dismiss();
							ViewTools.showLongToast(context, "验证码错误");
						}

					} catch (JSONException e) {
						progressDialog.dismiss();
						e.printStackTrace();
					}
				}else{
					progressDialog.dismiss();
					ViewTools.showLongToast(context, "用户名不存在，请重新输入!");
				}
			}

			@Override
			public void onRequestServerBegin() {
				progressDialog=AlertDialog.createLoadingDialog(context,"正在登录...",true);
				progressDialog.show();

			}
		});
		requestDataService.setParams("http://www.app-server.example/app-lostpassword.html",false,-1).execute(params);

	}

	/**
	 * Checks that the number is present and matches the same pattern as the get-code button, then
	 * only that the code is non-empty. The code is not trimmed here although submit trims it, so a
	 * code of only spaces passes this check.
	 */
	private boolean identify() {

		String phoneNum = userNameET.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			ViewTools.showLongToast(context, "请填写手机号码");
			return false;
		}else if(!phoneNum.matches("^[1][34578][0-9]{9}$")){
			ViewTools.showLongToast(context, "请输入正确的手机号码");
			return false;
		}

		String veryfiCode = verifyET.getText().toString();
		if (TextUtils.isEmpty(veryfiCode)) {
			ViewTools.showLongToast(context, "验证码不能为空");
			return false;
		}



		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return false;
	}
}
