/*
 * Recharges the user's balance through WeChat Pay after validating the amount typed in. The click
 * handler writes "1" to paytype/pay before sending, so the payment result screen can tell a
 * recharge from a wish fee. sendWXPay is static and shared with PayTypeActivity. It builds a
 * PayReq from the constants, a local order number, a nonce and a timestamp, then signs it with MD5
 * and hands it to the WeChat app. The page closes only when the request was actually handed over.
 */
package com.zalvora.xyuanw.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import app.cn.qtt.capacity.util.CmCpEncryptMD5Util;

/**
 * 充值：输入金额后通过微信支付充值到余额。
 * 支付结果由 wxapi/WXPayEntryActivity 接收，它读 paytype/pay："1" 转到财务记录。
 */
public class PayActivity extends BaseActivity {
	/** 与 WXPayEntryActivity 注册的 appId 相同 */
	static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/** 微信支付商户号和 API 密钥（占位值，正式使用时填写） */
	static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";
	static final String WX_API_KEY = "YOUR_WX_API_KEY";

	private Button backBtn, sureBtn;
	private TextView centerTitle, username;
	private EditText money;
	private int uid;

	@Override
	void initView() {
		setContentView(R.layout.activity_recharge);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		username = (TextView) findViewById(R.id.username);
		money = (EditText) findViewById(R.id.money);
		sureBtn = (Button) findViewById(R.id.sureBtn);
	}

	@Override
	void initData() {
		centerTitle.setText("充值");
		// The uid defaults to 0 when no user is stored. The order number and extData are built
		// with whatever value is read here.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
		username.setText(SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_phone", ""));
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
			String m = money.getText().toString().trim();
			if (TextUtils.isEmpty(m)) {
				ViewTools.showLongToast(context, "充值金额不能为空");
				break;
			}
			// Input that is not a number becomes 0, so "abc" falls into the same "enter a correct
			// amount" branch as "0" or "-5".
			float f;
			try {
				f = Float.parseFloat(m);
			} catch (NumberFormatException e) {
				f = 0;
			}
			if (f <= 0) {
				ViewTools.showLongToast(context, "请输入正确的充值金额");
				break;
			}
			// 支付结果页据此回到财务记录
			SharedPreferencesUtils.saveStringPreference(context, "paytype", "pay", "1");
			// Two decimals with Locale.US so the separator is always a dot. For example, "12.5"
			// gives "12.50" and extData becomes "recharge:42:12.50" for uid 42.
			String amount = String.format(Locale.US, "%.2f", f);
			// The order number combines uid and current milliseconds, such as
			// "recharge42_<millis>". Two taps within the same millisecond would repeat it.
			if (sendWXPay(context, "recharge" + uid + "_" + System.currentTimeMillis(), "recharge:" + uid + ":" + amount)) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 向微信发起支付。代码里没有向后台下单的接口，所以 PayReq 在本地用已知的内容组成：
	 * appId/商户号/密钥（占位值）、本地订单号 orderNo 作 prepayId、时间、随机串和 MD5 签名，
	 * extData 带订单说明。结果由微信回调 WXPayEntryActivity。
	 */
	static boolean sendWXPay(Context context, String orderNo, String extData) {
		// The API object is created and registered on every call. Nothing is cached between
		// payments.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		if (!api.isWXAppInstalled()) {
			ViewTools.showLongToast(context, "您还未安装微信客户端");
			return false;
		}
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = WX_PARTNER_ID;
		// The locally built order number is what WeChat receives as the prepay id.
		req.prepayId = orderNo;
		req.nonceStr = String.valueOf(System.nanoTime());
		// The timestamp is in seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// The fields are joined in ascending name order with "&key=" appended last. The MD5 of
		// this string, uppercased, becomes req.sign, so adding or reordering fields changes the
		// signature.
		String signText = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + WX_API_KEY;
		// MD5 (小写十六进制, 出错时为 ""); 不用 encryptByMD5, 它的算法名常量是空的
		req.sign = CmCpEncryptMD5Util.byteToString(CmCpEncryptMD5Util.encryptionToBytes(
				CmCpEncryptMD5Util.getMessageDigestFrom("MD5"), signText)).toUpperCase(Locale.US);
		req.extData = extData;
		// True only means the request reached the WeChat app. The payment outcome arrives later in
		// WXPayEntryActivity.
		boolean sent = api.sendReq(req);
		if (!sent) {
			ViewTools.showLongToast(context, "支付失败");
		}
		return sent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics is told about each resume and pause so page time is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
