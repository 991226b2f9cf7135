/*
 * Lets a user set a new password by typing it twice and, once both trimmed fields are non-empty
 * and equal, posts an editpassword JSON request carrying the username from the launching Intent.
 * The request listener shows a loading popup when the request begins. When it ends, the listener
 * dismisses the popup and either opens LoginActivity and closes this page, or shows a failure
 * toast. The isCancel flag, set by the back key while the popup is showing, makes the end callback
 * ignore the server result.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.PopWindowUtil;
import com.zalvora.xyuanw.util.ViewTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的页面
 */
public class ChangePWDActivity extends BaseActivity {
	private Button backBtn; //返回按钮
	private TextView centerTitle; //中间的title
	private EditText userNameET; //新密码
	private EditText verifyET; //确认密码
	private Button registerBtn; 
	private String userName; //账号
	private RelativeLayout mainContent;
    private PopupWindow mPopupWindow ;
	/**
	 * Reset to false in onRequestServerBegin, set to true by the back key, and read in
	 * onRequestServerEnd.
	 */
	private boolean isCancel; //是否已取消提交
	
	@Override
	void initView() {
		setContentView(R.layout.activity_changepwd);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		userNameET = (EditText) findViewById(R.id.userNameET);
		verifyET = (EditText) findViewById(R.id.verifyET);
		registerBtn = (Button) findViewById(R.id.registerBtn);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
	}

	@Override
	void initData() {
		centerTitle.setText("修改密码");
		// If the extra is absent, userName is null, and JSONObject.put with a null value drops the
		// username key from the request.
		userName = getIntent().getStringExtra("username");
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 返回
		 */
		case R.id.back:
			finish();
			break;
			
		/**
		 * 修改密码
		 */
		case R.id.registerBtn:
			// The branch order matters: a match is tested first, then two non-empty but different
			// values, then any empty field. For example, "abc" and " abc " both trim to "abc" and
			// submit, while "abc" and "abd" show the mismatch toast.
			if (!userNameET.getText().toString().trim().equals("")
					&& userNameET.getText().toString().trim()
							.equals(verifyET.getText().toString().trim())) {
				submit(); //提交修改密码
			} else if (!userNameET.getText().toString().trim().equals("")
					&& !verifyET.getText().toString().trim().equals("")) {
				if (!userNameET.getText().toString().trim()
						.equals(verifyET.getText().toString().trim())) {
					Toast.makeText(context, "两次密码输入不一致,请重新输入密码!", Toast.LENGTH_LONG).show();
				}
			} else if (userNameET.getText().toString().trim().equals("")
					|| verifyET.getText().toString().trim().equals("")) {
				Toast.makeText(context, "密码不能为空,请重新输入密码!", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 提交修改密码
	 */
	private void submit() {
		
		JSONObject params = new JSONObject();
		try {
			params.put("op", "editpassword");
			params.put("username", userName);
			// The new password is read from userNameET; verifyET only serves the equality check.
			params.put("password", userNameET.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			
			@Override
			public void onRequestServerEnd(Object result) {
				// mPopupWindow is assigned in onRequestServerBegin, so this dismiss relies on the
				// begin callback having run first.
				mPopupWindow.dismiss();
				if(!isCancel){
					if(result != null) { //访问网络成功
						try {
							JSONObject json = new JSONObject(result.toString());
							// The response must be JSON with an integer "result", and only 1
							// counts as success. A missing key throws JSONException, which is
							// printed without showing any toast.
							if(json.getInt("result") == 1) { //修改密码成功
								ViewTools.showLongToast(context, "修改密码成功!");
								startActivity(new Intent(context,LoginActivity.class)); //跳转到登录页
								finish();
							}else {
								ViewTools.showLongToast(context, "修改密码失败!");
								mPopupWindow.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else { //访问网络失败
						ViewTools.showLongToast(context, "修改密码失败!");
						mPopupWindow.dismiss();
					}
				}
			}
			
			@Override
			public void onRequestServerBegin() {
				// Cleared here so that an earlier cancel does not suppress this request's result.
				isCancel = false;
		        mPopupWindow = PopWindowUtil.showPopLoading(context, mainContent , "正在提交");
			}
		})
				.setParams("http://www.appserver.example/app-lostpassword.html",
						false, -1)
				.execute(params);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Only the back key is consumed here; other keys return false without calling super.
        boolean isBack = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	if(mPopupWindow != null && mPopupWindow.isShowing()){
        		// Marks the pending request as cancelled, so onRequestServerEnd skips handling its
        		// result.
        		isCancel = true;
        		mPopupWindow.dismiss();
        	} else {
        		finish();
        	}
            isBack = true;
        }  
        return isBack;
    } 
}
