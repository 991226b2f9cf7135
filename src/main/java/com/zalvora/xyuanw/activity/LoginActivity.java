/*
 * Runs the sign-in screen: it reads phone number and password, checks them in identify, then posts
 * them to the server. Result 1 passes the chat username from the huanxin field to huangXinLogin.
 * That method signs into the chat service; on success it loads groups and conversations, stores
 * nickname, avatar, phone, chat username, login info and password in shared preferences, and
 * finishes. Any other result, a parse failure, a null response or a chat login error dismisses the
 * loading dialog and shows a toast. phoneNum and pwd are captured on each click and read later by
 * identify and the chat callback.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private Button backBtn;
	private Button loginBtn;
	private TextView centerTitle;
	private TextView registText;
	private TextView forgetPasswordText;
	private EditText userNameET;
	private EditText passwordET;
	/**
	 * When true, the login response is ignored.
	 */
	private boolean isCancel;
	private Dialog progressDialog=null;
	private String phoneNum;
	private String pwd;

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
			// Refreshed on every click because identify and the chat success callback read these
			// fields rather than taking arguments.
			phoneNum = userNameET.getText().toString().trim();
			pwd = passwordET.getText().toString().trim();
			if (identify()) {
				login(phoneNum, pwd);
			}
			break;
		case R.id.registText:
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.forgetPasswordText:
			startActivity(new Intent(context, ForgetPWDActivity.class));
			// Finishing here means the recovery screen takes the place of login instead of
			// returning to it.
			finish();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in order for a non-empty number, the 11-digit mobile pattern, a non-empty password,
	 * then at least 6 characters after trimming. The first failure shows its toast and returns
	 * false.
	 */
	private boolean identify() {
		if(TextUtils.isEmpty(phoneNum)){
			ViewTools.showLongToast(context, "手机号码为空");
			return false;
		}else if(!phoneNum.matches("^[1][34578][0-9]{9}$")){
			ViewTools.showLongToast(context, "请输入正确的手机号码");
			return false;
		}else if(TextUtils.isEmpty(pwd)){
			ViewTools.showLongToast(context, "密码不能为空");
			return false;
		}else if(pwd.length() < 6){
			ViewTools.showLongToast(context, "密码长度至少6位");
			return false;
		}
		return true;
	}

	//登录服务器
	private void login(final String name, final String pwd) {
		JSONObject params=new JSONObject();
		try {
			params.put("username", name);
			params.put("password", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService requestDataService=new RequestDataService(context,new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				// For a non-1 result the toast shows the server's msg text. If msg is absent,
				// getString throws and the catch shows the network error toast instead.
				if (!isCancel) {
					if(result!=null){
						try {
							JSONObject resultJson=new JSONObject(result.toString());
							if(resultJson.getInt("result")==1){
								// Passes the whole response along so the success callback can read
								// name and avatar.
								String huanxin = resultJson.getString("huanxin");
								huangXinLogin(name, huanxin, resultJson);
							}else{
								progressDialog.dismiss();
								ViewTools.showLongToast(context, resultJson.getString("msg"));
								Log.i("msg", resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							ViewTools.showLongToast(context, "网络连接错误");
							e.printStackTrace();
						}

					}else{
						progressDialog.dismiss();
						ViewTools.showLongToast(context, "网络连接错误");
					}
				}
			}


			@Override
			public void onRequestServerBegin() {
				progressDialog=AlertDialog.createLoadingDialog(context,"正在登录...",true);
				progressDialog.show();

			}
		});
		requestDataService.setParams("http://www.app-server.example/app-login.html",false,-1).execute(params);



	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调用父类
		super.onCreate(savedInstanceState);
	}

	private void huangXinLogin(final String myname, final String huanxinusername, final JSONObject resultJson) {
		// Success work is posted through runOnUiThread so the dialog, toasts, finish and
		// preference writes run on the main thread.
		EMChatManager.getInstance().login(huanxinusername, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {

					public void run() {
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							/*
							用户登陆之后调用这两个方法；
							loadAllGroups();保证群组列表同步；
							loadAllConversations();保证最近会话列表同步.
							*/
							EMChat.getInstance().setUserName(huanxinusername);
							EMChat.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
							Log.d("登陆聊天服务器", huanxinusername+"登陆成功。");
							// A missing name or avatar field throws JSONException. That skips the
							// remaining saves, including the password, and shows the network error
							// toast.
							SharedPreferencesUtils.saveStringPreference(context, "huanxin_user", "huanxin_usernickname", resultJson.getString("name"));
							EMChatManager.getInstance().updateCurrentUserNick(resultJson.getString("name"));
							SharedPreferencesUtils.saveStringPreference(context, "myhuanxinhead", "my_huanxinhead", resultJson.getString("avatar"));

							SharedPreferencesUtils.saveStringPreference(context, "sp_root_user","sp_user_phone", myname);
							MobclickAgent.onProfileSignIn(userNameET.getText().toString().trim());
							//保存数据
							SharedPreferencesUtils.saveStringPreference(context, "huanxin_user", "huanxin_username", huanxinusername);
							DataUtils.saveLoginInfo(context,resultJson);
							//存储密码
							SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "sp_user_pwd", pwd);
							progressDialog.dismiss();
							ViewTools.showLongToast(context, "登录成功");
							finish();
						} catch (JSONException e) {
							progressDialog.dismiss();
							ViewTools.showLongToast(context, "网络连接错误");
							e.printStackTrace();
						}
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.d("登陆聊天服务器失败", "失败代码：" + code + " 失败信息：" + message);
				// A chat login failure leaves the server's login data unsaved and keeps this
				// screen open.
				progressDialog.dismiss();
				ViewTools.showLongToast(context, "网络连接错误");
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		/** 是否显示提示 */
		MainActivity.isHint = false;

		String user = SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "successusername", "");
		String pass = SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "successpassword", "");
		System.out.println("user:"+user);
		// A stored successusername and successpassword pair is used only once. Both keys are
		// blanked before the loading dialog is shown, so the next resume skips this branch.
		if(!user.equals("") && !pass.equals("")){
			SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "successusername", "");
			SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "successpassword", "");
			AlertDialog.createLoadingDialog(context,false).show();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
