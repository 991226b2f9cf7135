// Stand-in for the afinal library's FinalBitmap (no registry serves it): the settings of one display() call.
package net.tsz.afinal.bitmap.core;

public class BitmapDisplayConfig {

	private final int bitmapWidth;
	private final int bitmapHeight;

	public BitmapDisplayConfig(int bitmapWidth, int bitmapHeight) {
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
	}

	/** The largest width the bitmap was decoded for, 0 for no limit. */
	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}
}
