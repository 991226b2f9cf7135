// Stand-in for the WeChat open SDK (no registry serves it): makes the app's IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * The IWXAPI plays an installed WeChat client: a share is accepted (the app's
 * .wxapi.WXEntryActivity is started with ERR_OK) and a payment is never made (the app's
 * .wxapi.WXPayEntryActivity is started with ERR_COMM). The app only sends complete shares and
 * payments, so no request is refused. handleIntent hands such an intent's answer to the handler.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext());
	}

	private static class Api implements IWXAPI {

		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Always true here, whereas the WeChat SDK reports whether WeChat is actually
			// installed on the device.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			BaseResp resp;
			String entry;
			if (req instanceof PayReq) {
				resp = new PayResp();
				resp.errCode = BaseResp.ErrCode.ERR_COMM;
				entry = ".wxapi.WXPayEntryActivity";
			} else {
				resp = new SendMessageToWX.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				entry = ".wxapi.WXEntryActivity";
			}
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			context.startActivity(new Intent().setClassName(context.getPackageName(), context.getPackageName() + entry)
					.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			return true;
		}

		/** false for an intent that carries no answer (the entry activities are exported). */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (!intent.hasExtra("_wxapi_command_type")) {
				return false;
			}
			BaseResp resp = intent.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_PAY_BY_WX
					? new PayResp() : new SendMessageToWX.Resp();
			resp.fromBundle(intent.getExtras());
			handler.onResp(resp);
			return true;
		}
	}
}
