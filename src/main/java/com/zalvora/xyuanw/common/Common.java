package com.zalvora.xyuanw.common;

import android.content.Context;

import com.zalvora.xyuanw.http.HttpAPI;
import com.zalvora.xyuanw.util.VersionInfoUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 版本信息、版本检查请求等公共方法
 */
public class Common {

	/** 检查新版本的地址, 与安装包同在 software_updates 下; 回复为 [{"id":1,"verName":..,"verCode":..}] */
	public static final String UPDATE_SERVER = "http://www.wishsite.example/software_updates/checkversion.php";

	public static String getVerName(Context context) {
		return VersionInfoUtil.getAppVersionName(context);
	}

	public static int getVerCode(Context context) {
		return VersionInfoUtil.getAppVersinoCode(context);
	}

	/**
	 * 以表单 POST 到版本检查地址 (经 HttpAPI 的地址替换), 返回回复正文; 网络或 HTTP 出错时抛出
	 */
	public static StringBuilder post_to_server(List<NameValuePair> vps) throws Exception {
		HttpAPI api = new HttpAPI(UPDATE_SERVER);
		HttpPost post = new HttpPost(api.getUrl());
		post.setEntity(new UrlEncodedFormEntity(vps, HTTP.UTF_8));
		HttpResponse response = api.getDefaultHttpClient().execute(post);
		int status = response.getStatusLine().getStatusCode();
		String body = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		if (status != 200) {
			throw new Exception("HTTP " + status + " " + UPDATE_SERVER);
		}
		return new StringBuilder(body);
	}

	/**
	 * 聊天记录存库前的处理: SqliteManager 用参数绑定写入, 文字原样保存, 只把 null 变成 ""
	 */
	public static String sqliteEscape(String text) {
		return text == null ? "" : text;
	}
}
