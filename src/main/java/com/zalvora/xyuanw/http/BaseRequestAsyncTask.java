/*
 * Base for background requests: it holds a context and an optional listener, and turns AsyncTask's
 * pre- and post-execute steps into begin and end callbacks on the UI thread, passing the
 * doInBackground result through unchanged.
 */
package com.zalvora.xyuanw.http;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 异步网络请求基类
 */
public abstract class BaseRequestAsyncTask extends AsyncTask<Object, Object, Object> {

    protected Context context;
    protected RequestServerListener requestServerListener;

    public BaseRequestAsyncTask() {}

    public BaseRequestAsyncTask(Context context, RequestServerListener requestServerListener) {
        this.requestServerListener = requestServerListener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null listener, as with the no-argument constructor, skips both callbacks.
        if (requestServerListener != null) {
            requestServerListener.onRequestServerBegin();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // 请求完成并将数据返回
        if (requestServerListener != null) {
            requestServerListener.onRequestServerEnd(result);
        }
    }

    /**
     * 请求服务器监听器
     */
    public interface RequestServerListener {
        /** 发起请求 */
        public void onRequestServerBegin();
        /** 结束请求 */
        public void onRequestServerEnd(Object result);
    }
}
