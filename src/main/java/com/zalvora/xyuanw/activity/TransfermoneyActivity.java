/*
 * Shows the user's transferable balance and sends a transfer to another account. initData reads
 * the stored uid and loads the balance from the server. Submitting validates the form, asks for
 * confirmation in a MyDialog, then posts the transfer to the same endpoint. The result code picks
 * the outcome: 1 deducts the amount locally, saves it and opens MyFinanceActivity, while 2 and 3
 * show a toast. Both requests share uid, the wallet text and progressDialog, which each request
 * creates in onRequestServerBegin and dismisses in onRequestServerEnd.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import com.zalvora.xyuanw.util.BaseTools;
import com.zalvora.xyuanw.util.EditTextUtil;
import com.zalvora.xyuanw.util.MyDialog;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TransfermoneyActivity extends BaseActivity {

	private Button backBtn, submitBtn;

	private TextView centerTitle,wallet;
	private EditText username,nameCheck, money;
	private int uid;
	private MyDialog myDialog;
	private static final String tag = "TransfermoneyActivity";
	private Dialog progressDialog = null;

	@Override
	void initView() {
		setContentView(R.layout.activity_transfermoney);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wallet = (TextView) findViewById(R.id.wallet);
		username = (EditText) findViewById(R.id.username);
		nameCheck = (EditText) findViewById(R.id.nameCheck);
		money = (EditText) findViewById(R.id.money);
		submitBtn = (Button) findViewById(R.id.submitBtn);
	}

	@Override
	void initData() {
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		centerTitle.setText("转账中心");	
		// The uid must be read before loadData, because the balance request puts uid into its
		// parameters.
		setLoginInfo();
		loadData();
	}
	
	private void setLoginInfo(){
		// Falls back to 0 when no uid has been stored.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);// 用户uid
	}
	
	private void loadData() {

		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		new RequestDataService(context,
				new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						// progressDialog is only assigned in onRequestServerBegin, so this
						// dismissal relies on the begin callback having run first.
						progressDialog.dismiss();
						if (result != null) {
							try {
								JSONObject resultJson = new JSONObject(
										result.toString());
								// Only result 1 fills in the balance; any other code or a missing
								// key leaves the wallet text as it was.
								if (resultJson.has("result")&& resultJson.getInt("result") == 1) {
									progressDialog.dismiss();
									JSONObject userresult = new JSONObject(
											resultJson.getString("list"));
									setData(userresult);
								}
							} catch (JSONException e) {
								progressDialog.dismiss();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onRequestServerBegin() {
						progressDialog = AlertDialog
								.createLoadingDialog(
										TransfermoneyActivity.this.context,
										"正在加载...", true);
						progressDialog.show();
					}
		}).setParams("http://www.api-host.example/app-transfermoney.html", false, -1).execute(params);
	}
	
	private void setData(JSONObject userresult) throws JSONException {
		// If the response has no "money" field, the wallet keeps whatever text the layout gave it.
		if (userresult.has("money")) {
			wallet.setText(userresult.getString("money"));
		}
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
			// The confirmation dialog opens only after every check passes, and only its OK button
			// starts the request.
			if (verifyInfo()) {
				myDialog.setDialog(R.layout.activity_mydialog);
				myDialog.title.setText("温馨提示");
				myDialog.content.setText("确定进行转账吗？");
				myDialog.okButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								submit();
							}
						});
				myDialog.closeButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
				myDialog.show();
				myDialog.setCanceledOnTouchOutside(true);
			}

			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void submit() {
		JSONObject params = new JSONObject();
		try {
			// This goes to the same URL as loadData, but it also sends "submit" plus the displayed
			// balance, the target username and the amount.
			params.put("submit", "submit");
			params.put("uid", uid);
			params.put("wallet",wallet.getText().toString().trim());
			params.put("username",username.getText().toString().trim());
			params.put("money",money.getText().toString().trim());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		new RequestDataService(context,
				new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						if (result != null) {
							try {
								
								if (new JSONObject(result.toString())
										.getInt("result") == 1) {
									progressDialog.dismiss();
									ViewTools.showLongToast(context, "转账成功");
									
									// The new balance is worked out on the device from the shown
									// text, e.g. wallet "100.5" minus money "20" gives 80.5f,
									// which displays as "80.5".
									float oldwallet = Float.parseFloat((String) wallet.getText());
									float paywallet = Float.parseFloat(money.getText().toString().trim());
				
									float newwallet = oldwallet - paywallet;
									wallet.setText(newwallet+"");
									// Saves the new balance as a string so the stored user data
									// matches the screen.
									SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "sp_user_money", newwallet+"");
									
									Intent intent = new Intent(
											TransfermoneyActivity.this.context,
											MyFinanceActivity.class);
									TransfermoneyActivity.this
											.startActivity(intent);
									TransfermoneyActivity.this.finish();
									
								}else if (new JSONObject(result.toString())
										.getInt("result") == 2) {
									progressDialog.dismiss();
									// Re-reads the uid from preferences before the user can try
									// again.
									setLoginInfo();
									ViewTools.showLongToast(context, "此用户名不存在");

								}else if (new JSONObject(result.toString())
										.getInt("result") == 3) {
									progressDialog.dismiss();
									setLoginInfo();
									ViewTools.showLongToast(context, "您的余额不足");
									

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null result counts as a failed transfer.
							progressDialog.dismiss();
							setLoginInfo();
							ViewTools.showLongToast(context, "转账失败");
							
						}
					}

					@Override
					public void onRequestServerBegin() {
						progressDialog = AlertDialog
								.createLoadingDialog(
										TransfermoneyActivity.this.context,
										"正在加载...", true);
						progressDialog.show();
					}
		}).setParams("http://www.api-host.example/app-transfermoney.html", false, -1).execute(params);
	}

	private boolean verifyInfo() {
		// The checks run in order: empty username, then empty amount, then a username that differs
		// from the repeated entry. Only the first failing check shows its toast.
		boolean isValid = false;
		
		 if (TextUtils.isEmpty(username.getText().toString().trim())  ) {
			 ViewTools.showLongToast(context, "转账账户不能为空");
	     }else if (TextUtils.isEmpty(money.getText().toString().trim())) {
	    	 ViewTools.showLongToast(context, "转账金额不能为空");
	     }else if (!username.getText().toString().trim().equals(nameCheck.getText().toString().trim())) {
	    	 ViewTools.showLongToast(context, "账号不一致，请重新输入");
	     }else {	
	    	 // Applied to the amount field only once all three checks have passed.
	    	 EditTextUtil.setPricePoint(money);
	    	 isValid = true;
	     }		
		return isValid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request codes 2 and 3 are handled the same way, and a null data URI is skipped.
		if (resultCode == RESULT_OK) {
			Uri uri = intent.getData();
			if (requestCode == 2) {
				if (uri != null) {
					BaseTools.toRealPath(context, uri);
				}
			} else if (requestCode == 3) {
				if (uri != null) {
					BaseTools.toRealPath(context, uri);
				}
			}
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode)
		{
		// The back key closes the screen; other keys return false and are not consumed here.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears MainActivity.isHint each time this screen comes to the front.
		MainActivity.isHint=false;
		// Umeng analytics needs its onResume and onPause calls in pairs to time each page visit.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
