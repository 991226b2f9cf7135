/*
 * Collects a title, description and price for a new wish under the category chosen on the previous
 * screen and posts it to the server. initData reads the category ids and names from the launching
 * intent and the stored user id from preferences. onClick runs verify and then submit, which
 * builds the JSON body with secondId as cat_id. A full-screen progress popup created in initView
 * is shown when the request begins and dismissed when it ends, and a clear button tracks whether
 * the title field has text.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.LogUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateWishActivity extends BaseActivity {

	private Button backBtn;
	private Button clearBtn;
	private Button cameraBtn;
	private Button submitBtn;
	private TextView centerTitle;
	private EditText wishTitle;
	private EditText wishDetail;
	private EditText wishMoney;

	private RelativeLayout mainContent;

	/**
	 * Ids default to 0 and names to null when the intent lacks the extra. Only secondId is sent to
	 * the server; the names are used only to build the title.
	 */
	private int parentId;
	private String parentName;
	private int secondId;
	private String secondName;
	
	private PopupWindow mPopupWindow;

	/**
	 * User id read from preferences in initData; 0 means none is stored, and submit refuses to
	 * send in that case.
	 */
	private int uid;
	
	@Override
	void initView() {
		setContentView(R.layout.activity_create_wish);
		
		backBtn = (Button) findViewById(R.id.back);
		clearBtn = (Button) findViewById(R.id.clearBtn);
		cameraBtn = (Button) findViewById(R.id.cameraBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);

		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		wishDetail = (EditText) findViewById(R.id.wishDetail);
		wishMoney = (EditText) findViewById(R.id.wishMoney);
		
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		
		// The progress popup is built once here and reused for every submit; it is focusable and
		// fills the screen, so it blocks input while the request runs.
		View view = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
		TextView tv = (TextView) view.findViewById(R.id.stateText);
		tv.setText("正在发布需求");
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		
	}

	@Override
	void initData() {
		Intent intent = getIntent();
		parentId = intent.getIntExtra("parent_id", 0);
		parentName = intent.getStringExtra("parent_name");
		secondId = intent.getIntExtra("second_id", 0);
		secondName = intent.getStringExtra("second_name");

		// A missing name shows as the text null, for example null-null when both are absent.
		centerTitle.setText(parentName+"-"+secondName);

		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		wishTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the title has text, so it hides itself
				// once clearBtn empties the field.
				if(!TextUtils.isEmpty(s)){
					clearBtn.setVisibility(View.VISIBLE);
				}else {
					clearBtn.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			if(verify()){
				submit();
			}
			break;
		case R.id.clearBtn:
			wishTitle.setText("");
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * Checks title, description and price in that order and stops at the first field that is blank
	 * after trimming, so only one toast shows per tap. The price is checked only for presence, not
	 * for being a number.
	 */
	private boolean verify(){
		if(TextUtils.isEmpty(wishTitle.getText().toString().trim())){
			ViewTools.showLongToast(context, "标题不能为空");
			return false;
		}
		if(TextUtils.isEmpty(wishDetail.getText().toString().trim())){
			ViewTools.showLongToast(context, "详细描述不能为空");
			return false;
		}
		if(TextUtils.isEmpty(wishMoney.getText().toString().trim())){
			ViewTools.showLongToast(context, "出价不能为空");
			return false;
		}
		return true;
	}

	
	private void submit(){
		// With no stored user id the request is never sent, and an error toast is shown instead.
		if(uid==0){
			ViewTools.showLongToast(context, "网络异常");
		}else {

			JSONObject params = new JSONObject();
			try {
				params.put("cat_id", secondId);
				params.put("uid", uid);
				params.put("title", wishTitle.getText().toString().trim());
				params.put("descr", wishDetail.getText().toString().trim());
				params.put("price", wishMoney.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestDataService mRequestDataService = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				
				@Override
				public void onRequestServerEnd(Object result) {
					// The popup is dismissed before the result is inspected, so it closes on every
					// outcome.
					mPopupWindow.dismiss();
					if(result!=null){
						LogUtils.e("result", result.toString());
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(result.toString());
							// Success closes the screen; any other code shows the server's msg
							// field, and if msg is missing getString throws and the error is only
							// printed.
							if(resultJson.getInt("result")==1){
								ViewTools.showLongToast(context, "发布成功");
								finish();
							}else{
								ViewTools.showLongToast(context, resultJson.getString("msg"));
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ViewTools.showLongToast(context, "网络错误");
					}
				}
				
				@Override
				public void onRequestServerBegin() {
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY);
				}
			});
			mRequestDataService.setParams("http://192.168.1.195/xyuanw/app/addwish.php",false, -1).execute(params);
		}
		
	}
	
}
