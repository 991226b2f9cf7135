package com.zalvora.xyuanw.zoom;

import android.graphics.Bitmap;

/**
 * 选中的一张图片: 已解码的位图 (Bimp.clean 回收它)
 */
public class ImageItem {
	/**
	 * Set to null by Bimp.clean after recycling; check before drawing.
	 */
	public Bitmap bitmap;
}
