/*
 * Holds the picked images as static state, so every screen sees the same selection until clean
 * runs.
 */
package com.zalvora.xyuanw.zoom;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 发布愿望时选中的图片 (最多 PublicWay.num 张)
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 清空选择并回收已解码的位图 (tempSelectBitmap.clear() 只清空列表, 不回收)
	 */
	public static void clean() {
		for (ImageItem item : tempSelectBitmap) {
			Bitmap bm = item.bitmap;
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			// Clearing the field after recycling stops anyone still holding the item from drawing
			// the recycled bitmap through it.
			item.bitmap = null;
		}
		tempSelectBitmap.clear();
	}
}
