// Stand-in for the Sina Weibo SDK (no registry serves it): single sign-on through the Weibo client.
package com.sina.weibo.sdk.auth.sso;

import java.util.UUID;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Plays the Weibo client granting the app's request: the listener gets, on the main looper, a
 * new "code", "access_token" and "expires_in" (30 days), or onWeiboException when the app has
 * no app key.
 */
public class SsoHandler {

	private static final String EXPIRES_IN = String.valueOf(30L * 24 * 3600);

	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		final String appKey = authInfo.getAppKey();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appKey == null || appKey.length() == 0) {
					listener.onWeiboException(new WeiboException("no app key"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("code", UUID.randomUUID().toString());
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", EXPIRES_IN);
				listener.onComplete(values);
			}
		});
	}
}
