/*
 * Shows the user's wallet balance and collects a withdrawal request: a payout channel from a
 * spinner, the payee name, a card number entered twice, and an amount. On start the stored user id
 * is read and the balance is fetched from the cashout endpoint. Submitting first checks the amount
 * and card fields locally, then asks for confirmation in a dialog, and only that dialog's OK
 * button posts the request. The spinner choice is kept in type and sent as the bank code. Both
 * requests share the loading dialog field: each creates it when it begins and dismisses it when it
 * ends.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.BaseTools;
import com.zalvora.xyuanw.util.MyDialog;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class CashoutActivity extends BaseActivity{
	private Button backBtn,submitBtn;
	private TextView centerTitle;
	private TextView wallet;
	private EditText realname;
	private EditText bankcard;
	private EditText bankcardCheck;
	private EditText money;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	/**
	 * Bank code sent with the withdrawal; the spinner listener sets it from 1 to 10 based on the
	 * selected position.
	 */
	private int type;
	/**
	 * User id read from preferences; 0 when none is stored.
	 */
	private int uid;
	/**
	 * Loading dialog shared by both requests; each request's begin callback assigns it before its
	 * end callback dismisses it.
	 */
	private Dialog progressDialog=null;
	private MyDialog myDialog;

	@Override
	void initView() {
		setContentView(R.layout.activity_cashout);
		backBtn=(Button) findViewById(R.id.back);
		centerTitle=(TextView) findViewById(R.id.centerTitle);
		wallet=(TextView) findViewById(R.id.wallet);
		realname=(EditText) findViewById(R.id.realname);
		bankcard=(EditText) findViewById(R.id.bankcard);
		bankcardCheck=(EditText) findViewById(R.id.bankcardCheck);
		money=(EditText) findViewById(R.id.money);
		submitBtn=(Button) findViewById(R.id.submitBtn);
	}

	@Override
	void initData() {
		myDialog=new MyDialog(context, R.style.myDialogTheme);
		centerTitle.setText("提现");
		// The id must be loaded before loadData, which sends it.
		setLoginInfo();
		loadData();
	}
	//获取用户ID
	private void setLoginInfo() {
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spinner = (Spinner) findViewById(R.id.banksl);  
		//建立数据源
		
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,bank);
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		//添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				// All entries differ, so the chain maps position n to code n+1; for example,
				// position 3 matches bank[3] and sets type to 4.
				String banktype = bank[arg2];
				if(banktype.equals(bank[0])){
					type=1;
				}else if(banktype.equals(bank[1])){
					type=2;
				}else if(banktype.equals(bank[2])){
					type=3;
				}else if(banktype.equals(bank[3])){
					type=4;
				}
				else if(banktype.equals(bank[4])){
					type=5;
				}else if(banktype.equals(bank[5])){
					type=6;
				}else if(banktype.equals(bank[6])){
					type=7;
				}else if(banktype.equals(bank[7])){
					type=8;
				}else if(banktype.equals(bank[8])){
					type=9;
				}else if(banktype.equals(bank[9])){
					type=10;
				}
				}
			//设置默认值
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Falls back to code 1, the first entry.
				type = 1;
			}
			});
	}
	
	/**
	 * Order fixes the codes: the entry at index i is sent as bank code i+1.
	 */
	private static final String[] bank = {"支付宝","中国工商银行","中国建设银行","中国农业银行","中国银行","交通银行","中国民生银行","招商银行","中国邮政储蓄银行","中国光大银行"};

	private void loadData() {
			JSONObject params = new JSONObject();
			try {
				params.put("uid", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerEnd(Object result) {
					// Dismissed as soon as any response arrives, so the loading dialog closes
					// whatever the response holds.
					progressDialog.dismiss();
					if(result!=null){
						try {
						    JSONObject resultJson=new JSONObject(result.toString());
						    if(resultJson.has("result")&&resultJson.getInt("result")==1){
									progressDialog.dismiss();
							  // The list field holds a JSON object encoded as a string, so it is
							  // parsed a second time.
							  JSONObject userresult=new JSONObject(resultJson.getString("list"));
							  setData(userresult);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					}
				@Override
				public void onRequestServerBegin() {
					progressDialog = AlertDialog.createLoadingDialog(context, "正在加载中...", true);
					progressDialog.show();
					}
			}).setParams("http://www.app-host.example/app-cashout.html",false,-1).execute(params);
		}

	/**
	 * Leaves the balance text unchanged when the response has no money field.
	 */
	private void setData(JSONObject userresult) throws JSONException {
		if(userresult.has("money")){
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
			// Nothing is sent here; the request starts only from the dialog's OK button, after the
			// dialog has closed.
			if(verifyInfo()){
				//提示框
				myDialog.setDialog(R.layout.activity_mydialog);
				myDialog.title.setText("温馨提示");
				myDialog.content.setText("请确认收款账号和收款人姓名一致");
				myDialog.okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						submit();
					}
				});
				myDialog.closeButton.setOnClickListener(new View.OnClickListener() {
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
			// Uses the same endpoint as loadData, with the submit field and the withdrawal details
			// added alongside the uid.
			params.put("submit", "submit");
			params.put("uid", uid);
			// Sends the balance text as last shown on screen, not a freshly fetched value.
			params.put("wallet", wallet.getText().toString().trim());
			params.put("bank", type);
			params.put("bankcard", bankcard.getText().toString().trim());
			params.put("realname", realname.getText().toString().trim());
			params.put("money", money.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			
			@Override
			public void onRequestServerEnd(Object result) {
					if (result!=null) {
						try {
							// Result codes: 1 opens the finance screen and closes this one, 2
							// reports not logged in, and 3 reports an insufficient balance; after
							// 2 or 3 the user id is reread from preferences.
							if(new JSONObject(result.toString()).getInt("result")==1){
								progressDialog.dismiss();
								ViewTools.showLongToast(context, "提现成功");
								Intent intent=new Intent(context,MyFinanceActivity.class);
								startActivity(intent);
								finish();
							}else if(new JSONObject(result.toString()).getInt("result")==2){
								progressDialog.dismiss();
								setLoginInfo();
								ViewTools.showLongToast(context, "尚未登录");
							}else if(new JSONObject(result.toString()).getInt("result")==3){
								progressDialog.dismiss();
								setLoginInfo();
								ViewTools.showLongToast(context, "您的余额不足");
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}else{
						progressDialog.dismiss();
						setLoginInfo();
						ViewTools.showLongToast(context, "提现失败");
					}
			}
			
			@Override
			public void onRequestServerBegin() {
				progressDialog = AlertDialog.createLoadingDialog(context, "正在加载中...", true);
				progressDialog.show();
			}
		}).setParams("http://www.app-host.example/app-cashout.html",false,-1).execute(params);
	}
	/**
	 * Checks run in order and stop at the first failure, showing a toast: first an empty amount,
	 * then a card number that does not match its confirmation after trimming. Two empty card
	 * fields compare equal and pass.
	 */
	private boolean verifyInfo() {
		boolean flag = false;
		//本地验证提现是否为空
		if(TextUtils.isEmpty(money.getText().toString().trim())){
			ViewTools.showLongToast(context, "提现金额不能为空");
		}
		//本地验证两次输入的银行账号是否一致
		else if(!bankcard.getText().toString().trim().equals(bankcardCheck.getText().toString().trim())){
			ViewTools.showLongToast(context, "两次输入的收款账号不一致");
		}
		else{
			flag = true;
		}
		return flag;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored before the intent is read.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = intent.getData();
		// Request codes 2 and 3 are handled the same way: a non-null URI is passed to toRealPath.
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back closes the screen and reports the key as handled; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			flag = true;
		}
		return flag;
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the main screen's hint flag each time this screen becomes visible.
		MainActivity.isHint=false;
		// The analytics resume and pause calls are paired across onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
