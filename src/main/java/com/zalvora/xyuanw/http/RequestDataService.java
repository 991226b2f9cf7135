/*
 * Runs one JSON POST through HttpAPI on AsyncTask's background thread and hands the parsed reply,
 * or null on failure, to the base class's listener.
 */
package com.zalvora.xyuanw.http;

import android.content.Context;

import org.json.JSONObject;

/**
 * 通用请求数据服务
 */
public class RequestDataService extends BaseRequestAsyncTask {

    private HttpAPI myHttpAPI;
    private boolean readCache;
    private int savingType;

    public RequestDataService(Context context, RequestServerListener requestServerListener) {
        super(context, requestServerListener);

    }

    /**
     * Must be called before execute, since doInBackground uses the HttpAPI built here; returns
     * this for chaining.
     */
    public RequestDataService setParams(String requestUrl, boolean readCache, int savingType) {
        myHttpAPI = new HttpAPI(requestUrl);
        this.readCache = readCache;
        this.savingType = savingType;
        return this;

    }

    @Override
    protected Object doInBackground(Object... params) {
        // 网络请求数据
        try {
            JSONObject jsonObject = (JSONObject) params[0];
            JSONObject result = null;
            // When readCache is true, no request is made and null is returned.
            if (!readCache) {

                result = myHttpAPI.requestForJson(jsonObject);

            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
