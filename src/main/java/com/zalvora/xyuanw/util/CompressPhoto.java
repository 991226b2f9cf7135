/*
 * Decodes images at reduced size for display and writes bitmaps out as JPEG files. Both decode
 * methods first read only the bounds, pick an inSampleSize from them, and then decode a second
 * time for the pixels.
 */
package com.zalvora.xyuanw.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 按目标尺寸采样解码图片, 以及把位图存成 JPEG
 */
public class CompressPhoto {

	/**
	 * 把本地图片按 width x height 采样解码; 文件不存在或无法解码时返回 null
	 */
	public static Bitmap compressBySize(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// The ratios are rounded up so the result fits inside width x height: a 1000x800 image for
		// 300x300 gives ratios 4 and 3, so the sample size is 4.
		int wRatio = (int) Math.ceil(opts.outWidth / (float) width);
		int hRatio = (int) Math.ceil(opts.outHeight / (float) height);
		opts.inSampleSize = Math.max(1, Math.max(wRatio, hRatio));
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 解码图片资源, 采样率取不小于 reqWidth x reqHeight 的最大 2 的幂
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		int inSampleSize = 1;
		// Doubles the sample size while half the image, divided by it, still meets both requested
		// sizes. A 2000x1000 image for 500x250 stops at 4, which gives 500x250.
		if (opts.outHeight > reqHeight || opts.outWidth > reqWidth) {
			int halfHeight = opts.outHeight / 2;
			int halfWidth = opts.outWidth / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		opts.inSampleSize = inSampleSize;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	/**
	 * 把位图以 JPEG 写到 path (目录须已存在)
	 */
	public static void saveFile(Bitmap bm, String path) throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
		try {
			// Quality is 100. A false return from compress becomes an IOException, and the stream
			// is closed either way.
			if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("compress failed: " + path);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}
