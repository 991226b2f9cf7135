/*
 * Pays the fee for one wish through WeChat Pay. The amount and wish id come as string extras, and
 * the amount is only shown, never parsed. On confirm it writes "0" to paytype/pay and calls
 * PayActivity.sendWXPay. The order number is built from the wish id and the current milliseconds,
 * and extData from the wish id and amount. The screen closes only when the request was handed to
 * WeChat.
 */
package com.zalvora.xyuanw.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付愿望的月老费（发布愿望后，或未付款的愿望）。extras：wishMoney、wishid。
 * 通过微信支付；WXPayEntryActivity 读 paytype/pay："0" 转到我的愿望。
 */
public class PayTypeActivity extends BaseActivity {
	private Button backBtn, sureBtn;
	private TextView centerTitle, yuelaofeinubertv;
	private String wishMoney, wishid;

	@Override
	void initView() {
		setContentView(R.layout.activity_paytype);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		yuelaofeinubertv = (TextView) findViewById(R.id.yuelaofeinubertv);
		sureBtn = (Button) findViewById(R.id.sureBtn);
	}

	@Override
	void initData() {
		centerTitle.setText("支付月老费");
		wishMoney = getIntent().getStringExtra("wishMoney");
		wishid = getIntent().getStringExtra("wishid");
		// A missing amount shows just the currency unit, "元".
		yuelaofeinubertv.setText((wishMoney == null ? "" : wishMoney) + "元");
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sureBtn:
			// 支付结果页据此回到我的愿望
			SharedPreferencesUtils.saveStringPreference(context, "paytype", "pay", "0");
			if (PayActivity.sendWXPay(context, "wish" + wishid + "_" + System.currentTimeMillis(),
					"wish:" + wishid + ":" + wishMoney)) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics pairs this with onPause to measure time on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
