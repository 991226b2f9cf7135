// Stand-in for the Sina Weibo SDK (no registry serves it): makes the app's IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

/**
 * The API plays an installed Weibo client: once registered, a complete share request is
 * accepted (sendRequest returns true). Like the real client it answers through the activity's
 * intent, which this app never reads, so no IWeiboHandler.Response is called.
 */
public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new Api(appKey);
	}

	private static class Api implements IWeiboShareAPI {

		private final String appKey;
		private boolean registered;

		Api(String appKey) {
			this.appKey = appKey;
		}

		@Override
		public boolean registerApp() {
			registered = appKey != null && appKey.length() > 0;
			return registered;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			return registered && activity != null && request != null && request.checkArgs();
		}
	}
}
