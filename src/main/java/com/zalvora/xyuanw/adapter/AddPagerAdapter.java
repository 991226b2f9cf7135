/*
 * Backs a ViewPager that appears to loop endlessly over a few local images, each item's "img_url"
 * holding a drawable resource id rather than a URL. The reported count is a large multiple of the
 * real size, and every page position is folded back onto the list with a modulo. setData must be
 * called with a list before the pager asks for its count.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvora.xyuanw.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPagerAdapter extends PagerAdapter {
	private Context context;

	private List<JSONObject> datas;

	public void setData(List<JSONObject> datas) {
		this.datas = datas;
	}

	public AddPagerAdapter(Context context) {
		this.context = context;
	}

	class ViewHolder {
		ImageView img;
	}

	@Override
	public int getCount() {
		// Reports 1000 times the real size, so 3 images give 3000 pages to swipe through; an empty
		// list gives none.
		if (!datas.isEmpty()) {
			return datas.size() * 1000;
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are the inflated views themselves, so identity comparison is enough.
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
			// Folds the page back onto the list: with 3 items, position 7 gives 7 % 3 = 1, the
			// second image.
			int resourseId = datas.get(position % datas.size())
					.getInt("img_url");
			mViewHolder.img.setBackgroundResource(resourseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 将view对象放置到这个页面中
		view.addView(convertView);

		// 返回这个页面的view对象
		return convertView;

	}

}
