/*
 * Wraps one Apache DefaultHttpClient, with automatic redirects off, around a single reusable
 * HttpPost and HttpGet aimed at one URL. The URL passes through resolveUrl. Each request method
 * then rewrites the shared request's URI or entity before executing it, so those changes persist
 * into later calls on the same instance. Parameters travel as a JSON string in a json query
 * parameter, and POSTs also carry a postjson form field. The requestFor methods follow 302
 * responses by hand and parse the final body as a JSON object or array.
 */
package com.zalvora.xyuanw.http;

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
 * 
 * 功能描述: 网络连接
 */
public class HttpAPI {

	/**
	 * Seconds; multiplied by 1000 for both connect and read timeouts when a client is created, so
	 * a change affects only clients built afterwards.
	 */
	public static int timeout = 40;// 请求超时时间

    private DefaultHttpClient httpClient;// 获取httpClient实例
    private HttpPost httpPost;
    private HttpGet httpGet;
    private String url;

    /**
     * httpClient is always null at this point, so a client is always built; url and both requests
     * stay null until setUrl.
     */
    public HttpAPI() {
        if (httpClient == null) {
            initHttpClient();
        }
    }

    public DefaultHttpClient getDefaultHttpClient() {
        if (httpClient == null) {
            initHttpClient();
        }
        return httpClient;
    }

    /**
     * With redirects off, 302 replies reach the requestFor loops, which follow them by hand.
     */
    private void initHttpClient() {
        // 实例化HTTP参数
        HttpParams httpParams = createHttpParams();
        // 设置提交时是否支持重定向
        HttpClientParams.setRedirecting(httpParams, false);
        // 实例化httpClient对象
        httpClient = new DefaultHttpClient(httpParams);
    }

    /**
     * At the default timeout of 40, both timeouts are 40 × 1000 = 40000 ms; the socket buffer is
     * 8192 bytes.
     */
    private HttpParams createHttpParams() {
        // 实例化HTTP参数
        HttpParams httpParams = new BasicHttpParams();
        // 关闭过期连接检查
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        // 设置连接超时时间
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout * 1000);
        // 设置读取超时时间
        HttpConnectionParams.setSoTimeout(httpParams, timeout * 1000);
        // 设置缓存大小
        HttpConnectionParams.setSocketBufferSize(httpParams, 1024 * 8);
        return httpParams;
    }

    /**
     * Unlike the no-argument constructor, this builds the client unconditionally and points both
     * requests at the resolved URL.
     */
    public HttpAPI(String url) {
        initHttpClient();
        this.url = resolveUrl(url);
        httpPost = new HttpPost(this.url);
        httpGet = new HttpGet(this.url);
    }

    /**
     * 功能描述:返回httpPost请求
     *
     * @return HttpResponse
     */
    public HttpResponse requestPost() throws Exception {
        return httpClient.execute(httpPost); // 将HttpPost请求参数传入request方法，进行连接返回result
    }

    /**
     * 功能描述:传输JSON数据进行请求返回
     *
     * @param jsonObject
     *            请求附加参数
     * @return HttpResponse
     */
    public HttpResponse requestPost(JSONObject jsonObject, JSONObject utilparams) throws Exception {
        // The body is one UTF-8 form field, postjson, holding utilparams as JSON text; the URI is
        // rebuilt from url with jsonObject in the query, replacing any earlier URI.
        httpPost.setEntity(getParamsByJson(utilparams, "postjson"));
        httpPost.setURI(getParamsURI(jsonObject));
        return requestPost();
    }

    /**
     * 功能描述:传输文件,FILE及STRING数据进行请求 返回
     *
     * @param reqEntity
     *            请求多媒体对象
     * @return HttpResponse
     */
    private HttpResponse requestPost(String tag, CustomMultipartEntity reqEntity) throws Exception {
        // Replaces the shared post's entity only; the URI left by setUrl or the last JSON post
        // stays in force.
        httpPost.setEntity(reqEntity);
        return requestPost();
    }

    /**
     * 上传文件
     *
     * @param reqEntity
     *            请求多媒体对象
     * @return JSONObject
     */
    public JSONObject uploadFile(String tag, CustomMultipartEntity reqEntity) throws Exception {
        JSONObject result = null;
        // No redirect following here: the first response body is parsed, and non-JSON text throws.
        HttpResponse response = requestPost(tag, reqEntity);
        HttpEntity resentity = response.getEntity();
        result = new JSONObject(EntityUtils.toString(resentity, "UTF-8"));
        return result;
    }

    /**
     * 获取以包含在req中实例的HttpPost方式上传的参数数据列表
     *
     * @param jsonObject
     * @param tag
     * @return HttpEntity
     * @throws Exception
     */
    private UrlEncodedFormEntity getParamsByJson(JSONObject jsonObject, String tag) throws Exception {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Example: tag postjson and {"a":1} give the body postjson=%7B%22a%22%3A1%7D.
        nameValuePairs.add(new BasicNameValuePair(tag, jsonObject.toString()));
        return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
    }

    public HttpResponse requestGet() throws Exception {
        return httpClient.execute(httpGet);
    }

    public HttpResponse requestGet(JSONObject jsonObject) throws Exception {
        httpGet.setURI(getParamsURI(jsonObject));
        return requestGet();
    }

    /**
     * 获取以包含在req中实例的HttpGet方式上传的参数URI
     *
     * @param jsonObject
     * @return URI
     * @throws Exception
     */
    private URI getParamsURI(JSONObject jsonObject) throws Exception {
        // Needs url to be set; a null url throws. URLs containing /publish/ get the data twice:
        // once with quotes changed to ' and colons to _, then after a second copy of url with
        // /publish/ collapsed. Example: url A/publish/b with {"k":1} yields
        // A/publish/b/json=%7B%27k%27_1%7D?A/b?json=%7B%22k%22%3A1%7D. Other URLs just get ?json=
        // plus the encoded JSON.
        String urlTest = url;
        if (urlTest.contains("/publish/")) {
            urlTest += "/json=" + URLEncoder.encode(jsonObject.toString().replace("\"", "'").replace(":", "_"), "UTF-8");
            urlTest += "?" + url.replace("/publish/", "/") + "?json=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } else {
            urlTest += "?json=" + URLEncoder.encode(jsonObject.toString(), HTTP.UTF_8);
        }
        URI uri = URI.create(urlTest);
        return uri;
    }
    /**
     * 请求Get数据 返回Json对象
     */
    public JSONObject requestForJson() throws Exception {
        JSONObject result = null;
        HttpResponse response = requestGet();
        HttpEntity resentity = response.getEntity();
        // Only 302 is followed. Each hop reads the location header and retargets the shared
        // httpGet, which keeps the last location afterwards. Any other status, including errors,
        // has its body parsed as JSON.
        while (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header header = response.getFirstHeader("location");
            httpGet.setURI(new URI(header.getValue()));
            response = httpClient.execute(httpGet);
            resentity = response.getEntity();
        }
        result = new JSONObject(EntityUtils.toString(resentity, HTTP.UTF_8));

        LogUtils.e("net", "result:" + result.toString());
        return result;
    }

    /**
     * 请求POST数据 返回Json对象
     */
    public JSONObject requestForJson(JSONObject jsonObject) throws Exception {
        JSONObject result = null;
        // Passes an empty utilparams, so the body is postjson with an empty object and the data
        // rides in the query.
        HttpResponse response = requestPost(jsonObject, new JSONObject());
        HttpEntity resentity = response.getEntity();

        // The same manual 302 loop as the GET variant, but on httpPost; each hop repeats the POST
        // with its current entity. Unlike the GET variant, the result is not logged.
        while (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header header = response.getFirstHeader("location");
            httpPost.setURI(new URI(header.getValue()));
            response = httpClient.execute(httpPost);
            resentity = response.getEntity();
        }
        result = new JSONObject(EntityUtils.toString(resentity, HTTP.UTF_8));

        return result;
    }

    /**
     * 请求Get数据 返回JsonArray列表对象
     */
    public JSONArray requestForJsonArray() throws Exception {
        JSONArray result = null;
        HttpResponse response = requestGet();
        HttpEntity resentity = response.getEntity();
        // The same redirect handling as requestForJson; the final body must be a JSON array, or
        // the JSONArray constructor throws.
        while (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header header = response.getFirstHeader("location");
            httpGet.setURI(new URI(header.getValue()));
            response = httpClient.execute(httpGet);
            resentity = response.getEntity();
        }
        String str = EntityUtils.toString(resentity, HTTP.UTF_8);
        result = new JSONArray(str);
        LogUtils.d("net", "result:" + result.toString());
        return result;
    }

    /**
     * 请求Get数据 返回JsonArray列表对象
     */
    public JSONArray requestForJsonArray(JSONObject jsonObject) throws Exception {
        JSONArray result = null;
        // A GET with jsonObject in the query built by getParamsURI, followed by the same loop and
        // array parse.
        HttpResponse response = requestGet(jsonObject);
        HttpEntity resentity = response.getEntity();
        while (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header header = response.getFirstHeader("location");
            httpGet.setURI(new URI(header.getValue()));
            response = httpClient.execute(httpGet);
            resentity = response.getEntity();
        }
        String str = EntityUtils.toString(resentity, HTTP.UTF_8);
        result = new JSONArray(str);
        LogUtils.d("net", "result:" + result.toString());
        return result;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Resolves the URL and creates or retargets both requests, so this also finishes setting up an
     * instance made with the no-argument constructor.
     */
    public void setUrl(String url) throws Exception {
        this.url = resolveUrl(url);

        if (httpPost == null) {
            httpPost = new HttpPost(this.url);
        } else {
            httpPost.setURI(new URI(this.url));
        }
        if (httpGet == null) {
            httpGet = new HttpGet(this.url);
        } else {
            httpGet.setURI(new URI(this.url));
        }
    }

    /**
     * 系统属性 xyuanw.server (如 http://127.0.0.1:8080) 设置时, 把地址的 scheme://host 换成它; 未设置时原样返回
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("xyuanw.server");
        if (url == null || server == null || server.length() == 0) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z]+://[^/]+", server);
    }
}
