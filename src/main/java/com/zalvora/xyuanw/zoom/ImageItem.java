package com.zalvora.xyuanw.zoom;

import android.graphics.Bitmap;

/**
 * 相册里的一张图片: id, 缩略图路径, 原图路径, 已解码的位图, 是否被选中
 */
public class ImageItem {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public Bitmap bitmap;
	public boolean isSelected = false;
}
