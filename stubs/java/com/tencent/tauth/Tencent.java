// Stand-in for the QQ open SDK (no registry serves it): plays an installed QQ client.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.share.QQShare;

/**
 * shareToQQ accepts a default (web page) share with a title and a target URL: the listener gets
 * onComplete({"ret":0}) on the main looper; a share missing them gets onError.
 */
public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		final boolean complete = params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE) == QQShare.SHARE_TO_QQ_TYPE_DEFAULT
				&& notEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))
				&& notEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (complete) {
					listener.onComplete(result(0, "shared by app " + appId));
				} else {
					listener.onError(new UiError(-6, "title and targetUrl are required", null));
				}
			}
		});
	}

	/**
	 * Hands a QQ result intent (extra "key_response": the JSON answer) to the listener; false
	 * when the intent carries none.
	 */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		String response = data == null ? null : data.getStringExtra("key_response");
		if (response == null) {
			return false;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "unreadable response", response));
		}
		return true;
	}

	private static boolean notEmpty(String value) {
		return value != null && value.length() > 0;
	}

	private static JSONObject result(int ret, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", ret).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
