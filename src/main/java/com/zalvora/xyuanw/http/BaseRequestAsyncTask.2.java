/*
 * An AsyncTask base that brackets a background request with listener calls. onRequestServerBegin
 * runs on the UI thread before doInBackground. onRequestServerEnd receives whatever doInBackground
 * returned once it completes. Subclasses supply doInBackground, and a null listener simply
 * receives no notifications.
 */
package com.zalvora.xyuanw.http;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 用于处理访问服务器的基类
 *
 */
public abstract class BaseRequestAsyncTask extends AsyncTask<Object, Object, Object> {

    protected Context context;

    protected RequestServerListener requestServerListener;

    public BaseRequestAsyncTask() {
    }

    public BaseRequestAsyncTask(Context context,
                                RequestServerListener requestServerListener) {
        this.requestServerListener = requestServerListener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (requestServerListener != null) {
            requestServerListener.onRequestServerBegin();
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (requestServerListener != null) {
            // The result can be null; RequestDataService returns null on any failure. Per
            // AsyncTask, a cancelled task gets onCancelled instead of this call.
            requestServerListener.onRequestServerEnd(result);
        }

    }

    /**
     * 访问服务器监听
     *
     */
    public interface RequestServerListener {
        public void onRequestServerBegin();

        public void onRequestServerEnd(Object result);
    }

}
