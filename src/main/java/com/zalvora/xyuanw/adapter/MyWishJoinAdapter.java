/*
 * Backs the list of wishes the current user has joined. Each JSONObject row shows a picture, a
 * name, a date, a status line and one of two marker images. The user's id is read from preferences
 * once, in the constructor, and compared with each row's "serveruid" to choose the status line.
 * setData(ArrayList) must run before the list queries the adapter, because getCount reads that
 * list.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class MyWishJoinAdapter extends BaseAdapter {

	private static final String tag = "MyWishJoinAdapter";
	private Context context;

	private ArrayList<JSONObject> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;
	private JSONObject data;
	/**
	 * The current user's id as text, "0" when none is stored; it is fixed at construction.
	 */
	private String uid;
	/**
	 * Overwritten by each getView call with the row being bound.
	 */
	private String serveruid;

	public MyWishJoinAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background)
				.showImageOnFail(R.drawable.list_background).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The int id is turned into a string so it can be compared directly with the string
		// "serveruid".
		uid = SharedPreferencesUtils.getIntPreference(context,
			"sp_root_user", "sp_user_uid", 0)
			+ "";
	}

	public void setData(ArrayList<JSONObject> datas) {
		this.datas = datas;
	}

	public void setData(JSONObject data) {
		this.data = data;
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

		// This local shadows the data field, so getView only ever binds the list row.
		JSONObject data = (JSONObject) getItem(position);
		try {
			// If "serveruid" is missing, the catch leaves serveruid at the previously bound row's
			// value.
			serveruid = data.getString("serveruid");
			System.out.println("serveruid "+data.toString());
		} catch (JSONException e1) {

			e1.printStackTrace();
		}
		OtherViewHolder otherViewHolder = null;
		if (convertView == null) {
			otherViewHolder = new OtherViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mywishjoin, null);

			otherViewHolder.picfilepath = ((ImageView) convertView
					.findViewById(R.id.wishpicfilepath));
			otherViewHolder.name = ((TextView) convertView
					.findViewById(R.id.wishname));
			otherViewHolder.dateline = ((TextView) convertView
					.findViewById(R.id.dateline));
			otherViewHolder.participants = ((TextView) convertView
					.findViewById(R.id.participants));
			otherViewHolder.top = ((ImageView) convertView
					.findViewById(R.id.top));
			otherViewHolder.bottom = ((ImageView) convertView
					.findViewById(R.id.bottom));
			convertView.setTag(otherViewHolder);
		} else {
			otherViewHolder = (OtherViewHolder) convertView.getTag();
		}

		try {

			imageLoader.displayImage(data.getString("picfilepath"),
					otherViewHolder.picfilepath, optionstoppic);
			// An empty name shows as empty. A missing name throws, the catch skips the rest of the
			// bind, and a recycled view keeps the previous row's texts.
			String names = (data.has("name") && TextUtils.isEmpty(data
					.getString("name"))) ? "" : data.getString("name");
			otherViewHolder.name.setText(names);
			String datelines = (data.has("dateline") && TextUtils.isEmpty(data
					.getString("dateline"))) ? "" : data.getString("dateline");
			otherViewHolder.dateline.setText(datelines);
			// Precedence: being the chosen server wins regardless of status. Otherwise, any status
			// other than "3" or "4" shows the participant count in black, and "3" or "4" shows the
			// realized text in red. For example, with uid "7", serveruid "12", status "2" and
			// participants "5", the count text with 5 appears.
			if (serveruid.equals(uid)) {
				otherViewHolder.participants.setText("您已被选为月老");
				otherViewHolder.participants.setTextColor(Color
						.parseColor("#fcb64c"));
			} else if (!data.getString("status").equals("3") && !data.getString("status").equals("4")) {
				otherViewHolder.participants.setText("已有 "
						+ data.getString("participants") + " 人参与");
				otherViewHolder.participants.setTextColor(Color
						.parseColor("#000000"));
			}else {
				otherViewHolder.participants.setText("该愿望已实现");
				otherViewHolder.participants.setTextColor(Color
						.parseColor("#FF0000"));
			}
			// Exactly one marker is visible: top for any paytype other than 3, bottom for 3. Both
			// are set on every bind so recycled rows don't keep stale visibility.
			if (data.getInt("paytype") != 3) {
				otherViewHolder.top.setVisibility(View.VISIBLE);
				otherViewHolder.bottom.setVisibility(View.GONE);
			} else {
				otherViewHolder.top.setVisibility(View.GONE);
				otherViewHolder.bottom.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class OtherViewHolder {
		ImageView picfilepath;
		TextView name;
		TextView dateline;
		TextView participants;
		ImageView top;
		ImageView bottom;
	}

}
