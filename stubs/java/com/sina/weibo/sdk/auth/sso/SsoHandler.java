// Stand-in for the Sina Weibo SDK (no registry serves it): single sign-on through the Weibo client.
package com.sina.weibo.sdk.auth.sso;

import java.util.UUID;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Plays the Weibo client granting the app's request: the listener gets, on the main looper, a
 * new "code", "access_token" and "expires_in" (30 days).
 */
public class SsoHandler {

	private static final String EXPIRES_IN = String.valueOf(30L * 24 * 3600);

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("code", UUID.randomUUID().toString());
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", EXPIRES_IN);
				listener.onComplete(values);
			}
		});
	}
}
