/*
 * Lists wishes together with a comment grade, one JSON record per item_mywishcomment_list row.
 * setData reads a comment type from the pinglun preferences and stores the records. getView then
 * uses that type for every row to choose which grade field to display. Rows are built once and
 * their views are cached in an OtherViewHolder set as the tag, and an empty image path is handled
 * without going through the loader. setData must be called before getCount, and called again after
 * the saved type changes for the change to appear.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWishCommentAdapter extends BaseAdapter {

	private static final String tag = "MyWishCommentAdapter";
	private Context context;
	private ArrayList<JSONObject> datas;
	private String ctype = "1";// 评论类型，"1"时显示 ucgrade，否则显示 scgrade
	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;

	public MyWishCommentAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background)
				.showImageOnFail(R.drawable.list_background).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setData(ArrayList<JSONObject> datas) {
		// Reading the type here rather than in the constructor means each new data set picks up
		// the current saved value; with nothing saved, the type is "1".
		ctype = SharedPreferencesUtils.getStringPreference(context,
				"pinglun", "type", "1");
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		JSONObject data = (JSONObject) getItem(position);
		OtherViewHolder otherViewHolder;
		// The lookups for the picture, name, grade and date views happen once per inflated row;
		// recycled rows reuse the tagged holder.
		if ((convertView == null)) {
			otherViewHolder = new OtherViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mywishcomment_list, null);
			otherViewHolder.picfilepath = (ImageView) convertView
					.findViewById(R.id.wishpicfilepath);
			otherViewHolder.name = (TextView) convertView
					.findViewById(R.id.wishname);

			otherViewHolder.scgrade = (TextView) convertView
					.findViewById(R.id.scgrade);
			otherViewHolder.dateline = (TextView) convertView
					.findViewById(R.id.dateline);
			convertView.setTag(otherViewHolder);
		} else {
			otherViewHolder = (OtherViewHolder) convertView.getTag();
		}
		// 填充数据
		try {

			// An empty image path sets a background instead of loading, and clears what a
			// recycled view showed before.
			if (data.getString("picfilepath").equals("")) {
				imageLoader.cancelDisplayTask(otherViewHolder.picfilepath);
				otherViewHolder.picfilepath.setImageDrawable(null);
				otherViewHolder.picfilepath
						.setBackgroundResource(R.drawable.list_background);
			} else {
				// A non-empty path goes to the loader, which shows list_background while the
				// picture loads.
				imageLoader.displayImage(data.getString("picfilepath"),
						otherViewHolder.picfilepath, optionstoppic);
			}

			// A missing name or dateline key throws here, and the grade below then keeps the
			// recycled row's text.
			otherViewHolder.name.setText(data.has("name")
					&& TextUtils.isEmpty(data.getString("name")) ? ""
					: data.getString("name"));
			otherViewHolder.dateline.setText(data.has("dateline")
					&& TextUtils.isEmpty(data.getString("dateline")) ? ""
					: data.getString("dateline"));

			// Type "1" shows ucgrade and any other type shows scgrade. A grade that is absent,
			// empty or 未评 shows as blank, while a grade such as "5" shows "5".
			if (ctype.equals("1")) {
				if (data.has("ucgrade")
						&& !TextUtils.isEmpty(data.getString("ucgrade"))
						&& !data.getString("ucgrade").equals("未评")) {
					otherViewHolder.scgrade.setText(data.has("ucgrade")
							&& TextUtils.isEmpty(data.getString("ucgrade")) ? ""
							: data.getString("ucgrade"));
				} else {
					otherViewHolder.scgrade.setText("");
				}
			} else {
				if (data.has("scgrade")
						&& !TextUtils.isEmpty(data.getString("scgrade"))
						&& !data.getString("scgrade").equals("未评")) {
					otherViewHolder.scgrade.setText(data.has("scgrade")
							&& TextUtils.isEmpty(data.getString("scgrade")) ? ""
							: data.getString("scgrade"));
				} else {
					otherViewHolder.scgrade.setText("");
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Set as each row's tag so that its views can be refilled without another findViewById.
	 */
	public class OtherViewHolder {
		ImageView picfilepath;// 愿望图片

		TextView name;
		TextView dateline;
		TextView scgrade;
	}
}
