/*
 * Wraps one shared AsyncHttpClient in static GET and POST helpers, so every request from the app
 * carries the keep-alive header and user agent set once in the static initializer.
 */
package com.zalvora.xyuanw;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AppClient
{

	private static AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private static String mUserAgent;

	static
	{
		// 增加连接保持活动为
		mHttpClient.addHeader("Connection", "Keep-Alive");

		mHttpClient.setUserAgent("laidian-waimai-android-app");
	}

	public static void post(String url, AsyncHttpResponseHandler responseHandler)
	{
		// Passes null params, so the request carries only the URL.
		post(url, null, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		mHttpClient.post(url, params, responseHandler);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler)
	{
		get(url, null, responseHandler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		mHttpClient.get(url, params, responseHandler);
	}

	public static void downLoadPic(String url, BinaryHttpResponseHandler resHandler)
	{
		// Unlike get, this hands the response to a binary handler that receives the raw bytes.
		mHttpClient.get(url, resHandler);
	}
}
