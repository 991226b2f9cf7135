/*
 * Maps a remote chat image URL to the path of its thumbnail under external storage.
 */
package com.zalvora.xyuanw.util;

import android.os.Environment;

import java.io.File;

public class ImageUtil {

	/**
	 * 聊天图片缩略图的本地路径: <SD卡>/chat/picture/thumb/th<远程文件名>; url 为空时返回 null
	 */
	public static String getThumbnailImagePath(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return new File(Environment.getExternalStorageDirectory(), "chat/picture/thumb/th" + name).getAbsolutePath();
	}
}
