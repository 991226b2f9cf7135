/*
 * A concrete request task. setParams builds an HttpAPI for the URL and must run before execute.
 * execute(requestJson) then posts that JSON in the background through requestForJson and hands the
 * parsed JSONObject, or null, to the listener's onRequestServerEnd.
 */
package com.zalvora.xyuanw.http;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * 用于处理访问服务器更新数据
 *
 */
public class RequestDataService extends BaseRequestAsyncTask {
	// 具体实现访问的类
	private HttpAPI myHttpAPI;
	private int savingType;
	private boolean readCache = false;// 默认从网络读取

	public RequestDataService(Context context,
                              RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	public RequestDataService setParams(String requestUrl,
			boolean readCache, int savingType) {
		myHttpAPI = new HttpAPI(requestUrl);
		this.readCache = readCache;
		this.savingType = savingType;
		return this;
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject resultJson = null;
		// 是否要从网络服务器上下载新的内容
		boolean isReloadContent = !readCache;
		try {
			// params[0] must be a JSONObject. A missing argument or a wrong type throws, and the
			// catch turns that into a null result.
			JSONObject requestJson = (JSONObject) params[0];
			// When readCache is true no request is made and the result stays null.
			if (isReloadContent) {
				resultJson = myHttpAPI.requestForJson(requestJson);
				Log.i("doInBackground",""+requestJson);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any network, parse or argument failure reaches the listener as null rather than as
			// an exception.
			resultJson = null;
		}

		return resultJson;

	}

}
