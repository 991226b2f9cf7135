// Stand-in for the Sina Weibo SDK (no registry serves it): the app's Weibo registration.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app key, redirect URL and scope matter only to the real Weibo server, so they are not kept. */
public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
