/*
 * Collects a titled message with contact details and posts it as JSON to the guestbook endpoint,
 * reusing one layout for two entry modes chosen by the "flag" intent extra. initView binds the
 * views, initData shows one of the two radio groups and seeds the numeric type, and the two
 * radio-group listeners then overwrite type as the user picks. On submit, verifyInfo gates the
 * request, submit builds the parameters from the current field values plus the stored user id, and
 * a result of 1 closes the screen.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.BaseTools;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的留言板
 */
public class MyGuestbookActivity extends BaseActivity {
	/**
	 * 标题
	 */
	private TextView centerTitle;
	/**
	 * 返回
	 */
	private Button backBtn;
	/**
	 * 提交
	 */
	private Button submitBtn;
	/**
	 * 选择类型
	 */
	private RadioGroup selecttypeRG;
	/**
	 * 投诉举报
	 */
	private RadioButton type1;
	/**
	 * 建议反馈
	 */
	private RadioButton type2;
	/**
	 * 选择类型
	 */
	private RadioGroup selecttypeRG1;
	/**
	 * 面试有财
	 */
	private RadioButton type11;
	/**
	 * 项目合作
	 */
	private RadioButton type21;

	/**
	 * 留言标题
	 */
	private EditText name;
	/**
	 * 留言内容
	 */
	private EditText msg;
	/**
	 * 邮件
	 */
	private EditText email;
	/**
	 * 联系电话
	 */
	private EditText linkphone;
	/**
	 * qq号码
	 */
	private EditText linkqq;
	/**
	 * 用户id
	 */
	private int uid;

	/**
	 * Entry mode read from the intent; only "myguestbook" and "service" change the layout.
	 */
	private String flag;
	/**
	 * 类型
	 */
	private int type;

	@Override
	void initView() {
		setContentView(R.layout.activity_myguestbook);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		// 选择类型
		selecttypeRG = (RadioGroup) findViewById(R.id.selecttypeRG);
		type1 = (RadioButton) findViewById(R.id.type1);
		type2 = (RadioButton) findViewById(R.id.type2);
		// 选择类型
		selecttypeRG1 = (RadioGroup) findViewById(R.id.selecttypeRG1);
		type11 = (RadioButton) findViewById(R.id.type11);
		type21 = (RadioButton) findViewById(R.id.type21);
		msg = (EditText) findViewById(R.id.msg);
		email = (EditText) findViewById(R.id.email);
		linkphone = (EditText) findViewById(R.id.linkphone);
		linkqq = (EditText) findViewById(R.id.linkqq);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		// Only the first group's listener is attached here; the second group gets its listener in
		// setLinstener, so both must have run before every choice updates type.
		selecttypeRG.setOnCheckedChangeListener(mradiogroup);
		name = (EditText) findViewById(R.id.name);
		name.setFocusable(true);
		name.setFocusableInTouchMode(true);
	}

	@Override
	void initData() {
		flag = getIntent().getStringExtra("flag");
		// Codes 1 and 2 belong to the feedback mode and 3 and 4 to the service mode; each branch
		// seeds the code of its group's first option, so an untouched form in service mode submits
		// 3. Any other flag leaves type at 0 and both groups as the layout declares them.
		if (flag.equals("myguestbook")) {
			selecttypeRG.setVisibility(View.VISIBLE);
			selecttypeRG1.setVisibility(View.GONE);
			centerTitle.setText("意见反馈");
			type1.setText("投诉举报");
			type2.setText("建议反馈");
			type = 1;
		} else if (flag.equals("service")) {
			selecttypeRG.setVisibility(View.GONE);
			selecttypeRG1.setVisibility(View.VISIBLE);
			centerTitle.setText("留言");
			type11.setText("面试有财");
			type21.setText("项目合作");
			type = 3;
		}
		setLoginInfo();
	}

	/**
	 * 获取登录信息
	 */
	private void setLoginInfo() {
		// Reads the stored user id, defaulting to 0 when none is stored; 0 is sent as is. It is
		// re-read after each failed submit.
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		selecttypeRG1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Maps the service-mode options to codes 3 and 4; a change to any other id
						// keeps the previous code.
						if (checkedId == type11.getId()) {
							type = 3;
						} else if (checkedId == type21.getId()) {
							type = 4;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn: // 提交
			// Nothing is sent unless the three required fields pass.
			if (verifyInfo()) {
				submit();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		JSONObject params = new JSONObject();
		try {
			// Every value is trimmed before sending; email and QQ may go out empty because
			// verifyInfo does not check them.
			params.put("submit", "submit");
			params.put("uid", uid);
			params.put("name", name.getText().toString().trim());
			params.put("type", type);
			params.put("content", msg.getText().toString().trim());
			params.put("phone", linkphone.getText().toString().trim());
			params.put("email", email.getText().toString().trim());
			params.put("qq", linkqq.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerBegin() {
			}

			@Override
			public void onRequestServerEnd(Object result) {
				// A null result or a result code other than 1 shows the failure toast and keeps
				// the form filled; a body that is not valid JSON or lacks "result" only prints the
				// stack trace, with no toast.
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(
								result.toString());
						if (resultObj.getInt("result") == 1) {
							ViewTools.showLongToast(context, "提交成功");
							finish();
						} else {
							setLoginInfo();
							ViewTools.showLongToast(context, "提交失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					setLoginInfo();
					ViewTools.showLongToast(context, "提交失败");
				}
			}

		}).setParams("http://www.wish-app.example/app-guestbook.html", false, -1)
				.execute(params);
	}

	/**
	 * 验证信息
	 */
	private boolean verifyInfo() {
		boolean flag = false;
		// Checks title, content and phone in that order and toasts only the first empty one;
		// whitespace-only input counts as empty because of the trim.
		if (TextUtils.isEmpty(name.getText().toString().trim())) {
			ViewTools.showLongToast(context, "留言标题不能为空");
		} else if (TextUtils.isEmpty(msg.getText().toString().trim())) {
			ViewTools.showLongToast(context, "留言内容不能为空");
		} else if (TextUtils.isEmpty(linkphone.getText().toString().trim())) {
			ViewTools.showLongToast(context, "联系电话不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 选择类型
	 */
	private RadioGroup.OnCheckedChangeListener mradiogroup = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Feedback-mode options map to 1 and 2.
			if (checkedId == type1.getId()) {
				type = 1;
			} else if (checkedId == type2.getId()) {
				type = 2;
			}
		}
	};

	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK, and only for request codes 2 and 3 with a non-null data URI.
		if ( resultCode == Activity.RESULT_OK ) {
					Uri turi = data.getData();
					if(requestCode == 2 ){
						if(turi != null){
							BaseTools.toRealPath(context, turi);
						}
					}else if(requestCode == 3 ) {
						if(turi != null){
							BaseTools.toRealPath(context, turi);
						}
					}
				}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears MainActivity's static isHint flag each time this screen comes forward, then
		// reports the resume to the Umeng analytics agent; onPause reports the matching pause.
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
	}

	public void onPause()  {
		super.onPause();
		MobclickAgent.onPause(this);
	};
}
