/*
 * Sends feedback text with an optional phone number and the stored user id to the server, showing
 * a progress dialog during the request and a toast with the outcome. onClick runs verifyMsg and
 * calls submit only when it passes; the screen stays open after submission either way.
 */
package com.zalvora.xyuanw.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

	private Button backBtn;
	private Button submitBtn;
	private TextView centerTitle;
	private EditText suggestionET;
	private EditText phoneNumET;
	
	
	@Override
	void initView() {
		setContentView(R.layout.activity_feedback);

		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		suggestionET = (EditText) findViewById(R.id.suggestionET);
		phoneNumET = (EditText) findViewById(R.id.phoneNumET);
	}

	@Override
	void initData() {
		centerTitle.setText("意见反馈");
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			if(verifyMsg()){
				submit();
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	
	
	/**
	 * 校验信息
	 */
	private boolean verifyMsg(){
		if(TextUtils.isEmpty(suggestionET.getText().toString().trim())){
			ViewTools.showLongToast(context, "反馈内容不能为空");
			return false;
		}
		// The phone number is optional: an empty field passes, while a non-empty one must be 11
		// digits, starting with 1 followed by 3, 4, 5 or 8. For example, 13812345678 passes and
		// 12812345678 fails. The regex runs on the untrimmed text, so surrounding spaces make it
		// fail even though the emptiness check trims.
		if(!TextUtils.isEmpty(phoneNumET.getText().toString().trim()) && !phoneNumET.getText().toString().matches("^[1]{1}[3458]{1}\\d{9}$")){
			ViewTools.showLongToast(context, "手机号格式不正确");
			return false;
		}
		return true;
	}
	
	
	private void submit(){
		JSONObject params = new JSONObject();
		try {
			// Fields are sent untrimmed, and a missing user id is sent as 0.
			params.put("phone", phoneNumET.getText().toString());
			params.put("content", suggestionET.getText().toString());
			params.put("uid", SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService mRequestDataService = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			
			// The dialog is created when this listener is built, so each submit gets its own
			// dialog.
			ProgressDialog mDialog = new ProgressDialog(context);
			@Override
			public void onRequestServerEnd(Object result) {
				mDialog.dismiss();
				HashMap<String, Object> resultMap = DataUtils.getResult(result);
				String msg="";
				if(resultMap!=null){
					// Anything other than a result entry equal to 1 is reported as failure,
					// including a null parsed map.
					if(resultMap.containsKey("result") && (Integer)resultMap.get("result")==1){
						msg="提交成功";
					}else{
						msg="提交失败";
					}
				}else{
					msg="提交失败";
				}
				ViewTools.showLongToast(context, msg);
			}
			
			@Override
			public void onRequestServerBegin() {
				mDialog.show();
			}
		});
		mRequestDataService.setParams("http://192.168.1.195/xyuanw/app/feedback.php",false, -1).execute(params);
	}

}
