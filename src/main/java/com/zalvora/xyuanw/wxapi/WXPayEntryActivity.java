/*
 * Receives WeChat payment results and sends the user on to another screen based on a stored pay
 * type. The SDK is given the launch intent in onCreate and any later intent in onNewIntent, and
 * calls back into onResp. On codes 0, -1 and -2, onResp opens the wish list screen for type "0" or
 * the finance screen for "1", then finishes. Any other type opens no screen. Failure and
 * cancellation also show a toast. Any other code leaves the activity open.
 */
package com.zalvora.xyuanw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalvora.xyuanw.activity.MyFinanceActivity;
import com.zalvora.xyuanw.activity.MyWishListActivity;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	/**
	 * Overwritten from shared preferences at the start of every onResp, so the switch never sees
	 * this initial "0" unless the stored value is "0".
	 */
	String flag = "0";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    	api.handleIntent(getIntent(), this);
    }

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest intent, because a running instance
		// receives new launches here instead of in onCreate.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		flag = SharedPreferencesUtils.getStringPreference(this, "paytype", "pay", "1");
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		System.out.println("我是flag的值："+flag);
		// The toast texts show that -1 means the payment failed and -2 means the user cancelled
		// it.
		switch (resp.errCode) {
		case 0:
			if (flag.equals("0")) {
				startActivity(new Intent(WXPayEntryActivity.this,MyWishListActivity.class));
			}else if(flag.equals("1")){
				startActivity(new Intent(WXPayEntryActivity.this,MyFinanceActivity.class));
			}
			
			finish();
			break;
		case -1:
			if (flag.equals("0")) {
				startActivity(new Intent(WXPayEntryActivity.this,MyWishListActivity.class));
			}else if(flag.equals("1")){
				startActivity(new Intent(WXPayEntryActivity.this,MyFinanceActivity.class));
			}
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			finish();
			break;
		case -2:
			if (flag.equals("0")) {
				startActivity(new Intent(WXPayEntryActivity.this,MyWishListActivity.class));
			}else if(flag.equals("1")){
				startActivity(new Intent(WXPayEntryActivity.this,MyFinanceActivity.class));
			}
			Toast.makeText(this, "您已取消支付", Toast.LENGTH_LONG).show();
			finish();
			break;
		// No navigation and no finish() here, so the activity stays on screen.
		default:

			break;
		}
	}
}
