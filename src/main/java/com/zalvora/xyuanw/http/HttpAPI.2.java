/*
 * Wraps an Apache DefaultHttpClient bound to one URL, keeping one reusable HttpPost and one
 * HttpGet aimed at it. Parameters travel as JSON. The URI gets a url-encoded json= query parameter
 * unless the URL contains "/publish/", and POST also sends a JSON body as a form field named json.
 * Automatic redirects are off, so the requestFor methods follow 302 responses themselves and parse
 * the UTF-8 body as a JSONObject or JSONArray. URIs and entities set on the shared request objects
 * persist, so state from one call carries into the next.
 */
package com.zalvora.xyuanw.http;

import android.util.Log;

import com.zalvora.xyuanw.util.LogUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访问网络接口操作
 */
public class HttpAPI {

    private DefaultHttpClient httpClient;

    /**
     * The value is in seconds and is multiplied by 1000 for the connect and read timeouts, so 40
     * gives 40000 ms. It is static and read only when a client is built, so a change affects only
     * clients created afterwards.
     */
    public static int timeout = 40;

    private HttpPost httpPost;

    private HttpGet httpGet;

    private String url;

    /**
     * 初始化httpClient
     */
    public HttpAPI() {
        super();
        // No request objects or url are set here; setUrl must be called before any request method.
        if (httpClient == null) {
            initHttpClient();
        }
    }

    /**
     * get defaultHttpClient
     * 
     * @return
     */
    public DefaultHttpClient getDefaultHttpClient() {
        if (httpClient == null) {
            initHttpClient();
        }
        return httpClient;
    }

    /**
     * 初始化httpclient
     */
    private void initHttpClient() {
        // Get the local http parameters
        HttpParams localHttpParams = createHttpParams();
        // Set redirect to false
        HttpClientParams.setRedirecting(localHttpParams, false);
        httpClient = new DefaultHttpClient(localHttpParams);
    }

    /**
     * Http参数
     * 
     * @return
     */
    private HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
        // Socket buffer of 8192 bytes.
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        return params;
    }

    /**
     * POST or GET
     * 
     * @param url
     */
    public HttpAPI(String url) {
        super();
        initHttpClient();
        this.url = url;
        httpPost = new HttpPost(url);
        httpGet = new HttpGet(url);
    }

    /**
     * POST 提交无参数传递
     * 
     * @return HttpResponse
     * @throws Exception
     */
    public HttpResponse requestPost() throws Exception {
        // Sends httpPost with whatever URI and entity earlier calls left on it.
        HttpResponse httpResponse = httpClient.execute(httpPost);
        return httpResponse;
    }

    /**
     * POST提交
     * 
     * @param jsonObject
     *            url 参数
     * @param utilparams
     *            网络访问参数
     * @return HttpResponse
     * @throws Exception
     */
    public HttpResponse requestPost(JSONObject jsonObject, JSONObject utilparams) throws Exception {
        // The body is one form field, json=<utilparams>, encoded in UTF-8; {"a":1} becomes
        // json=%7B%22a%22%3A1%7D.
        httpPost.setEntity(getParamsByJson(utilparams, "json"));
        Log.i("requestPost","utilparams:"+utilparams);
        // The URI is rebuilt from this.url on every call, which drops any redirect target an
        // earlier loop set on httpPost.
        httpPost.setURI(getParamsURI(jsonObject));
        return requestPost();
    }

    /**
     * 文件提交
     * 
     * @param customMultipartEntity
     * @return HttpResponse
     * @throws Exception
     */
    private HttpResponse requestPost(String path, CustomMultipartEntity customMultipartEntity) throws Exception {
        // The multipart entity replaces any earlier one. The post goes to httpPost's current URI,
        // which may be one set by a previous call.
        httpPost.setEntity(customMultipartEntity);
        return requestPost();
    }

    /**
     * 上传文件
     * 
     * @param customMultipartEntity
     * @return
     * @throws Exception
     */
    public JSONObject uploadFile(String path, final CustomMultipartEntity customMultipartEntity) throws Exception {
        HttpResponse mResponse = requestPost(path, customMultipartEntity);
        HttpEntity resEntity = mResponse.getEntity();
        // The whole body is read as UTF-8 and parsed whatever the status code; a non-JSON body
        // throws JSONException.
        JSONObject resultJSON = new JSONObject(EntityUtils.toString(resEntity, HTTP.UTF_8));
        return resultJSON;
    }

    /**
     * 参数
     * 
     * @param utilparams
     * @param json
     * @return UrlEncodedFormEntity
     * @throws Exception
     */
    private UrlEncodedFormEntity getParamsByJson(JSONObject utilparams, String json) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The single pair's name comes from the json argument, and its value is the parameters'
        // JSON text.
        params.add(new BasicNameValuePair(json, utilparams.toString()));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        return entity;
    }

    /**
     * GET提交无参数传递
     * 
     * @return HttpResponse
     * @throws Exception
     */
    public HttpResponse requestGet() throws Exception {
        // Sends httpGet at its current URI, which may be a redirect target left by an earlier
        // requestFor call.
        HttpResponse httpResponse = httpClient.execute(httpGet);
        return httpResponse;
    }

    /**
     * GET 提交
     * 
     * @param jsonObject
     *            url 参数
     * @return HttpResponse
     * @throws Exception
     */
    public HttpResponse requestGet(JSONObject jsonObject) throws Exception {
        // Like the POST variant, this replaces httpGet's URI from this.url and the given JSON on
        // each call.
        httpGet.setURI(getParamsURI(jsonObject));
        return requestGet();
    }

    /**
     * 获取请求的URI
     * 
     * @param jsonObject
     * @return URI
     * @throws Exception
     */
    private URI getParamsURI(JSONObject jsonObject) throws Exception {
        String url = this.url;
        if (!url.contains("/publish/")) {
            url = url + "?json=" + URLEncoder.encode(jsonObject.toString(), HTTP.UTF_8);
        }
        Log.i("getParamsURI",url);
        URI uri = URI.create(url);
        return uri;
    }

    /**
     * 返回JSONObject
     * 
     * @return JSONObject
     * @throws Exception
     */
    public JSONObject requestForJson() throws Exception {
        HttpResponse httpResponse = requestGet();
        HttpEntity responseEntity = httpResponse.getEntity();
        // Only 302 is followed, each hop going to the Location header. Any other status, including
        // other 3xx codes, falls through and its body is parsed. A 302 with no Location header
        // leads to a NullPointerException.
        while (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header responseHeader = httpResponse.getFirstHeader("location");
            // Retargeting the shared httpGet means a later argument-less requestGet goes to this
            // redirected URI.
            httpGet.setURI(new URI(responseHeader.getValue()));
            httpResponse = httpClient.execute(httpGet);
            responseEntity = httpResponse.getEntity();
        }
        JSONObject json = new JSONObject(EntityUtils.toString(responseEntity, HTTP.UTF_8));
        LogUtils.e("net", "result:" + json.toString());
        return json;
    }

    /**
     * 返回JSONObject
     * 
     * @param jsonObject
     * @return JSONObject
     * @throws Exception
     */
    public JSONObject requestForJson(JSONObject jsonObject) throws Exception {
        // The same JSON serves as both the json query parameter and the json form body.
        HttpResponse httpResponse = requestPost(jsonObject,jsonObject);
        HttpEntity responseEntity = httpResponse.getEntity();
        Log.i("requestForJson",""+httpResponse.getStatusLine().getStatusCode());
        while (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header responseHeader = httpResponse.getFirstHeader("location");
            // Each hop re-sends the POST with the form body already set by requestPost.
            httpPost.setURI(new URI(responseHeader.getValue()));
            Log.i("requestForJson",""+new URI(responseHeader.getValue()));
            httpResponse = httpClient.execute(httpPost);
            responseEntity = httpResponse.getEntity();
        }
        JSONObject json = new JSONObject(EntityUtils.toString(responseEntity, HTTP.UTF_8));
        return json;
    }

    /**
     * 返回 JSONArray
     * 
     * @return JSONArray
     * @throws Exception
     */
    public JSONArray requestForJsonArray() throws Exception {
        HttpResponse httpResponse = requestGet();
        HttpEntity responseEntity = httpResponse.getEntity();
        while (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header responseHeader = httpResponse.getFirstHeader("location");
            httpGet.setURI(new URI(responseHeader.getValue()));
            httpResponse = httpClient.execute(httpGet);
            responseEntity = httpResponse.getEntity();
        }
        // The body must be a JSON array; an object body throws JSONException.
        JSONArray json = new JSONArray(EntityUtils.toString(responseEntity, HTTP.UTF_8));
        LogUtils.d("net", "result:" + json.toString());
        return json;
    }

    /**
     * 返回 JSONArray
     * 
     * @param jsonObject
     * @return JSONArray
     * @throws Exception
     */
    public JSONArray requestForJsonArray(JSONObject jsonObject) throws Exception {
        // GET with the JSON in the query string, then the same 302 loop as the argument-less
        // version.
        HttpResponse httpResponse = requestGet(jsonObject);
        HttpEntity responseEntity = httpResponse.getEntity();
        while (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header responseHeader = httpResponse.getFirstHeader("location");
            httpGet.setURI(new URI(responseHeader.getValue()));
            httpResponse = httpClient.execute(httpGet);
            responseEntity = httpResponse.getEntity();
        }
        JSONArray json = new JSONArray(EntityUtils.toString(responseEntity, HTTP.UTF_8));
        LogUtils.d("net", "result:" + json.toString());
        return json;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Creates the request objects when the no-argument constructor left them null, otherwise
     * retargets them. A string new URI rejects throws URISyntaxException after this.url has
     * already changed.
     */
    public void setUrl(String url) throws Exception {
        this.url = url;
        if (this.httpPost == null) {
            this.httpPost = new HttpPost(this.url);
        } else {
            this.httpPost.setURI(new URI(this.url));
        }
        if (this.httpGet == null) {
            this.httpGet = new HttpGet(this.url);
        } else {
            this.httpGet.setURI(new URI(this.url));
        }
    }

}
