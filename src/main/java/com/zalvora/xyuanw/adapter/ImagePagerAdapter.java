/*
 * Feeds a ViewPager that appears to loop endlessly over remote images, each item's "img_url" being
 * a URL loaded through the shared ImageLoader. getCount reports 500 times the real size, and
 * instantiateItem folds each position back onto the list with a modulo before it inflates a page
 * and starts the image load. A page is its own key object, added to and removed from the container
 * directly. setData must be called before the pager asks for its count.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvora.xyuanw.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<JSONObject> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;

	public void setData(List<JSONObject> datas) {
		this.datas = datas;
	}

	public ImagePagerAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();

		// The same placeholder drawable covers loading, an empty URI and a failed load, and images
		// are cached in memory and on disk.
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_bg_640x320)
				.showImageForEmptyUri(R.drawable.img_bg_640x320)
				.showImageOnFail(R.drawable.img_bg_640x320).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	class ViewHolder {
		ImageView img;
	}

	@Override
	public int getCount() {
		// With 4 images this reports 2000 pages; an empty list reports 0, so instantiateItem never
		// divides by zero.
		if (!datas.isEmpty()) {
			return datas.size() * 500;
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		if (arg0 == arg1) {
			return true;
		}
		return false;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}

	/**
	 * 得到每个页面
	 */
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// 加载item_add_img页面
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_add_img, null);

		// 找到页面中的控件
		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.img = (ImageView) convertView.findViewById(R.id.addImg);

		try {
			// Position 9 with 4 images maps to 9 % 4 = 1, the second URL; a missing "img_url"
			// leaves the page blank, and the page is still added.
			imageLoader.displayImage(
					datas.get(position % datas.size()).getString("img_url"),
					mViewHolder.img, optionstoppic);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 将view对象放置到这个页面中
		view.addView(convertView);

		// 返回这个页面的view对象
		return convertView;

	}

}
