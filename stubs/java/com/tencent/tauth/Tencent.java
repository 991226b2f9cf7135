// Stand-in for the QQ open SDK (no registry serves it): plays an installed QQ client.
package com.tencent.tauth;

import java.util.Collections;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * shareToQQ accepts the share (the app always sends a default share with a title and a target
 * URL): the listener gets onComplete({"ret":0}) on the main looper.
 */
public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
			}
		});
	}

	/** No QQ screen is ever started for a result here, so no intent carries a QQ answer: false. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}
