package com.zalvora.xyuanw.util;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

/**
 * 头像等本地图片的内存缓存, 键为 "<路径>_<宽>_<高>"
 */
public class BitMapUtil {

	private static class Entry {
		Bitmap bitmap;
		long modified;
	}

	private static final HashMap<String, Entry> cache = new HashMap<String, Entry>();

	/**
	 * 按 width x height 解码本地图片并缓存; 文件在缓存后被改写时重新解码。
	 * 文件无法解码时返回 null (不缓存, 下次再试)
	 */
	public static synchronized Bitmap getBitmap(String filePath, int width, int height) {
		// Size is part of the key, so one file decoded at two sizes takes two entries.
		String key = filePath + "_" + width + "_" + height;
		long modified = new File(filePath).lastModified();
		Entry e = cache.get(key);
		// A changed lastModified, or a bitmap recycled elsewhere, forces a fresh decode.
		if (e != null && e.modified == modified && !e.bitmap.isRecycled()) {
			return e.bitmap;
		}
		Bitmap bm = CompressPhoto.compressBySize(filePath, width, height);
		if (bm == null) {
			// Drops any stale entry for a file that no longer decodes.
			cache.remove(key);
			return null;
		}
		e = new Entry();
		e.bitmap = bm;
		e.modified = modified;
		cache.put(key, e);
		return bm;
	}

	/**
	 * 丢弃一条缓存 (头像重新下载后调用, 下次 getBitmap 重新读文件); 键不存在时什么也不做。
	 * 位图不回收: 界面上可能还在画它, 由 GC 释放
	 */
	public static synchronized void destoryforpath(String key) {
		cache.remove(key);
	}
}
