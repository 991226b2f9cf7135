/*
 * Reads this app's version name and version code from PackageManager, falling back to "" and 0
 * when the lookup fails.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息 (common.Common 的版本读取也走这里)
 */
public class VersionInfoUtil {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks only for the basic package record; a NameNotFoundException is logged
			// and turns into null for both callers.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 版本名 (versionName); 读不到时为 "" */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 版本号 (versionCode); 读不到时为 0 */
	public static int getAppVersinoCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}
}
