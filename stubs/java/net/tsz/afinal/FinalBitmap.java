// Stand-in for the afinal library's FinalBitmap (no registry serves it): loads through Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

/**
 * display() shows the loading image in the ImageView, has ImageLoader.getInstance() (which the
 * application initialises) load the URI, and then calls the Displayer's loadCompletedisplay with
 * the bitmap on the main thread. The app's loadFailDisplay does nothing, so a failed load is not
 * passed on and the fail image is not kept.
 */
public class FinalBitmap {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	private int loadingImage;
	private int maxWidth;
	private int maxHeight;
	private Displayer displayer;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		return this;
	}

	public FinalBitmap configDisplayer(Displayer displayer) {
		this.displayer = displayer;
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		maxWidth = width;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		return this;
	}

	public void display(final View view, String uri) {
		((ImageView) view).setImageResource(loadingImage);
		ImageSize size = maxWidth > 0 && maxHeight > 0 ? new ImageSize(maxWidth, maxHeight) : null;
		ImageLoader.getInstance().loadImage(uri, size, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View ignored, Bitmap bitmap) {
				displayer.loadCompletedisplay(view, bitmap, new BitmapDisplayConfig());
			}
		});
	}
}
