// Stand-in for the Sina Weibo SDK (no registry serves it): makes the app's IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

/**
 * The API plays an installed Weibo client: registering succeeds and a share request is accepted
 * (the app registers with its fixed app key before it shares fixed text). Like the real client it
 * answers through the activity's intent, which this app never reads, so no IWeiboHandler.Response
 * is called.
 */
public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new Api();
	}

	private static class Api implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			return true;
		}
	}
}
