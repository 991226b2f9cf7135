/*
 * Binds a list of JSON wish records to item_collectiedwish_list rows, the same layout the
 * collected-wish list uses, and fills in a picture, name, date and participant count. setData must
 * be called first, since getCount reads the list directly. getView inflates a row only when no
 * recycled view is given and keeps its child views in an OtherViewHolder set as the tag. Pictures
 * load through the shared ImageLoader with list_background as the placeholder for loading, empty
 * and failed images.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGuestbookWishListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JSONObject> datas;

	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;

	public MyGuestbookWishListAdapter(Context context) {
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
		// Child views are looked up once per inflated row, and recycled rows get the holder back
		// from the tag.
		if ((convertView == null)) {
			otherViewHolder = new OtherViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_collectiedwish_list, null);
			otherViewHolder.picfilepath = (ImageView) convertView
					.findViewById(R.id.wishpicfilepath);
			otherViewHolder.name = (TextView) convertView
					.findViewById(R.id.wishname);
			otherViewHolder.dateline = (TextView) convertView
					.findViewById(R.id.dateline);
			otherViewHolder.price = (TextView) convertView
					.findViewById(R.id.wishprice);
			otherViewHolder.participants = (TextView) convertView
					.findViewById(R.id.participants);
			convertView.setTag(otherViewHolder);
		} else {
			otherViewHolder = (OtherViewHolder) convertView.getTag();
		}
		// 填充数据
		try {
			// If picfilepath, name, dateline or participants is absent, getString throws and the
			// rest of this row keeps what the recycled view held before.
			imageLoader.displayImage(data.getString("picfilepath"),
					otherViewHolder.picfilepath, optionstoppic);
			// Empty values become "" and all others show unchanged; for example, a name "Trip"
			// shows "Trip".
			otherViewHolder.name.setText(data.has("name")
					&& TextUtils.isEmpty(data.getString("name")) ? ""
					: data.getString("name"));
			otherViewHolder.dateline.setText(data.has("dateline")
					&& TextUtils.isEmpty(data.getString("dateline")) ? ""
					: data.getString("dateline"));
			if (!data.has("price") || !TextUtils.isEmpty(data.getString("price"))) {
				data.getString("price");
			}
			// The participant value is shown as given, so "5" shows "5"; an empty value shows
			// nothing.
			otherViewHolder.participants.setText(data.has("participants")
					&& TextUtils.isEmpty(data.getString("participants")) ? ""
					: data.getString("participants") + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Stored on each row through setTag so that its views are found only once.
	 */
	public class OtherViewHolder {
		ImageView picfilepath;// 愿望图片

		TextView name;
		TextView dateline;
		TextView price;
		TextView participants;
	}

	
}
