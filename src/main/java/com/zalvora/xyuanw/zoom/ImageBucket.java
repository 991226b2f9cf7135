/*
 * Holds a named list of image items with a separate count field that starts at 0.
 */
package com.zalvora.xyuanw.zoom;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
