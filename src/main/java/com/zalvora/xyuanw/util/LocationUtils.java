/*
 * Starts Baidu location updates with the given GPS flag and interval, hands each fix to the
 * caller's listener, and returns the running client so the caller can stop it later.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalvora.xyuanw.R;

public class LocationUtils {

	/**
	 * 获取百度的定位
	 * context 上下文
	 * openGps      是否打开GPS
	 * scanSpan     定位包的时间间隔,单位毫秒
	 * myListener   结果回调
	 * 返回已启动的 LocationClient
	 */
	public static LocationClient getBDLocation(Context context, boolean openGps, int scanSpan, BDLocationListener myListener) {
		LocationClient mLocationClient = new LocationClient(context);
		// Registered before start so the first fix reaches the listener.
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(openGps);
		option.setCoorType("bd09ll");
		option.setProdName(context.getString(R.string.app_name));
		option.setScanSpan(scanSpan);
		// Asks for address details with each fix.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
		return mLocationClient;
	}
}
