/*
 * Feeds a ViewPager with banner pictures taken from the img_url field of each JSON record,
 * repeating the records so that paging appears endless. getCount reports 500 pages for every
 * record. instantiateItem maps any page back to a record using position modulo the list size,
 * inflates a fresh item_add_img view, and adds that view to the container. destroyItem removes the
 * view again. setData must be called before the pager asks for a count.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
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

	/**
	 * 设置数据
	 * @param datas
	 */
	public void setData(List<JSONObject> datas) {
		this.datas = datas;
	}

	public ImagePagerAdapter(Context context) {
		this.context = context;
		
		imageLoader = ImageLoader.getInstance();
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_bg_640x320)
				.showImageForEmptyUri(R.drawable.img_bg_640x320)
				.showImageOnFail(R.drawable.img_bg_640x320).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * With 3 records this gives 1500 pages; an empty list gives 0, so the modulo in
	 * instantiateItem never runs with a zero size.
	 */
	@Override
	public int getCount() {
		// 放大页数以实现循环翻页
		return !datas.isEmpty()  ? datas.size() * 500 : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough to match them.
		return arg0==arg1;
	}

	/**
	 * Views are removed from the container here, so only pages the pager keeps stay attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 实例化内部控件,在这边就是重新布置item
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_add_img,null);
		// Each page gets a new view and holder; nothing is recycled, and the holder is not stored
		// on the view.
		ViewHolder mViewHolder = new ViewHolder();  
		mViewHolder.img = (ImageView) convertView.findViewById(R.id.addImg);
		
		try {
			// Page 1501 with 3 records reads record 1501 % 3 = 1. A record without img_url throws
			// here, and the page is still added, just without a loaded picture.
			Log.i("ImagePagerAdapter", "ImagePagerAdapter:" + datas.get(position % datas.size()).getString("img_url"));
			imageLoader.displayImage(datas.get(position % datas.size()).getString("img_url"), mViewHolder.img, optionstoppic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		container.addView(convertView);
		return convertView;
	}
	
	class ViewHolder {
		ImageView img;
	}

}
