/*
 * Starts two app-wide services when the process is created: the image loader and location updates.
 * The image loader's downloader rewrites each network image address through HttpAPI.resolveUrl
 * before fetching it. Each location fix goes to onCityLocated. That method reads and clears
 * MainActivity's static isdingwei flag and compares the located city with the one saved under
 * sp_root_location. If they differ, it asks MainActivity.isAlert to offer the switch. file_path
 * and returnPath are static slots: PhotoActivity writes them and the publish screen reads them.
 */
package com.zalvora.xyuanw;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.http.HttpAPI;
import com.zalvora.xyuanw.util.LocationUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用入口: 初始化图片加载 (网络图片经 HttpAPI.resolveUrl 取地址) 和百度定位.
 * 定位到的城市与保存的城市不同时, 由首页 (MainActivity.isAlert) 询问是否切换.
 */
public class AppAppliation extends Application {

	/** 发布愿望时选中的本地图片 ("file" 表示没有) 和上传后服务器返回的路径 */
	public static String file_path;
	public static String returnPath;

	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// Only the network path is overridden, so every remote image URI loaded through
		// ImageLoader is resolved before download. Other URI schemes go through the base
		// downloader unchanged.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(HttpAPI.resolveUrl(imageUri), extra);
					}
				}).build();
		ImageLoader.getInstance().init(config);
		// The client is kept in a field so it stays reachable after onCreate. Every fix the
		// listener receives is forwarded unchanged.
		mLocationClient = LocationUtils.getBDLocation(this, true, 0, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				onCityLocated(location);
			}
		});
	}

	/**
	 * 首页定位 (MainActivity.isdingwei) 后只提示一次; 百度的城市名带 "市", 保存的城市名不带
	 */
	private void onCityLocated(BDLocation location) {
		// MainActivity.context is a static shared with the home screen. It is null until that
		// screen sets it, so the guard below covers the case where no home screen exists yet.
		Activity main = (Activity) MainActivity.context;
		if (location == null || !MainActivity.isdingwei || main == null || main.isFinishing()) {
			return;
		}
		String city = location.getCity();
		if (TextUtils.isEmpty(city)) {
			return;
		}
		// For example "北京市" becomes "北京", which matches the form stored in preferences.
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		// The flag is cleared before the comparison, so later fixes never prompt again even when
		// the city matches.
		MainActivity.isdingwei = false;
		String saved = SharedPreferencesUtils.getStringPreference(this, "sp_root_location", "sp_location_city", "");
		// The saved value defaults to "". With nothing stored, any non-empty located city differs
		// from it and triggers the prompt.
		if (!TextUtils.equals(city, saved)) {
			MainActivity.isAlert(city, location.getCityCode());
		}
	}
}
