/*
 * Handles the callback intent the WeChat SDK delivers to this app and reports the result. onCreate
 * builds the API handle and passes the launch intent to it, with this activity as the handler, so
 * the SDK can call onReq or onResp. onReq ignores requests. onResp logs the result code, shows a
 * toast for denied, cancelled or successful results, then closes the activity.
 */
package com.zalvora.xyuanw.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	// 回调该activity的时候会传一个intent过来
	
    // 在你的应用被调起后, 微信会向你App发起各种请求, 你需要在实现了IWXAPIEventHandler接口的WXEntryActivity里处理这些请求, 并作出回应
	// 根据返回码判断是啥流程走下面的Switch

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(this.getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("onResp", resp.errCode + "：" + resp.errStr);
		
		// Other codes get only the log line above, then reach finish() like the rest.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.i("ERR_AUTH_DENIED", "操作失败  ");
			Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show();
			
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.i("ERR_USER_CANCEL", "操作取消  ");
			Toast.makeText(this, "操作取消", Toast.LENGTH_LONG).show();
			
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.i("ERR_OK", "操作成功");
			Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
			
			break;
		default:
			break;
		}
			
		// The activity closes after any response, so it lasts only for a single callback.
		finish();
	}
}
