/*
 * Serves ViewPager pages that each show one drawable, taken from the "img_url" int of a JSON
 * object in the list passed to setData, which must be called before the pager asks for its count.
 * The page count is the list size times 1000, and instantiateItem wraps positions back with
 * modulo, so swiping seems to loop.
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
		super();
		this.context = context;
	}

	// 页数放大，实现循环滑动
	@Override
	public int getCount() {
		// Returning 0 here keeps instantiateItem from taking a modulo by zero.
		if (datas.isEmpty()) {
			return 0;
		}
		return datas.size() * 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View convertView = LayoutInflater.from(context).inflate(R.layout.item_add_img, null);
		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.img = (ImageView) convertView.findViewById(R.id.addImg);
		try {
			// With 3 items there are 3000 pages, and position 7 maps to index 7 % 3 = 1.
			int resourseId = datas.get(position % datas.size()).getInt("img_url");
			mViewHolder.img.setBackgroundResource(resourseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The inflated view is also the returned key, which isViewFromObject matches by identity.
		container.addView(convertView);
		return convertView;
	}

	class ViewHolder {

		ImageView img;
	}
}
