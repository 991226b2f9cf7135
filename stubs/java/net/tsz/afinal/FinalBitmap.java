// Stand-in for the afinal library's FinalBitmap (no registry serves it): loads through Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

/**
 * display() shows the loading image, has ImageLoader.getInstance() load the URI (initialising it
 * with a default configuration if the app has not), and then calls the Displayer on the main
 * thread: loadCompletedisplay with the bitmap, or loadFailDisplay with the fail image. Without
 * a Displayer the bitmap is set on the ImageView.
 */
public class FinalBitmap {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	private final Resources resources;
	private int loadingImage;
	private int loadfailImage;
	private int maxWidth;
	private int maxHeight;
	private Displayer displayer;

	private FinalBitmap(Context context) {
		resources = context.getResources();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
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
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		final Displayer shower = displayer;
		final int failImage = loadfailImage;
		if (loadingImage != 0 && view instanceof ImageView) {
			((ImageView) view).setImageResource(loadingImage);
		}
		ImageSize size = maxWidth > 0 && maxHeight > 0 ? new ImageSize(maxWidth, maxHeight) : null;
		ImageLoader.getInstance().loadImage(uri, size, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View ignored, Bitmap bitmap) {
				if (shower != null) {
					shower.loadCompletedisplay(view, bitmap, config);
				} else if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bitmap);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View ignored, FailReason reason) {
				Bitmap fail = failImage == 0 ? null : BitmapFactory.decodeResource(resources, failImage);
				if (shower != null) {
					shower.loadFailDisplay(view, fail);
				} else if (view instanceof ImageView && fail != null) {
					((ImageView) view).setImageBitmap(fail);
				}
			}
		});
	}
}
