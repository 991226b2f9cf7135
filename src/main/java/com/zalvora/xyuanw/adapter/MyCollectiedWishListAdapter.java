/*
 * Binds the user's collected wishes, held as JSON records, to item_collectiedwish_list rows and
 * picks each row's status line from who was chosen and the wish status. The constructor reads the
 * current user's uid from shared preferences once, as text, using 0 when none is saved. For each
 * row, getView first stores the row's serveruid in a field, then fills the picture, name and date.
 * It then compares that serveruid with the stored uid to choose one of three status messages.
 * setData must run before getCount is used.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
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

public class MyCollectiedWishListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JSONObject> datas;

	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;
	/**
	 * Written at the start of every getView call and read later in that same call; between calls
	 * it holds only the last row's value.
	 */
	private String serveruid;
	private String uid;

	public MyCollectiedWishListAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background)
				.showImageOnFail(R.drawable.list_background).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Kept as a string so it can be compared with the row's serveruid string: a saved id of 42
		// becomes "42", and no saved id becomes "0".
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0) + "";
		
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
		System.out.println("收藏：" + data.toString());
		try {
			// serveruid is a field reused across rows; if this row lacks the key, it is cleared so
			// no earlier row's value drives the comparison below.
			serveruid = data.getString("serveruid");
			System.out.println("serveruid " + data.toString());
		} catch (JSONException e1) {
			serveruid = "";
			e1.printStackTrace();
		}

		OtherViewHolder otherViewHolder;
		// Child views are searched once per inflated row and cached in the tag; recycled rows
		// reuse the holder.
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
			// A missing picfilepath, name or dateline key throws before the status line is
			// reached, so that view keeps whatever the recycled row showed.
			imageLoader.displayImage(data.getString("picfilepath"),
					otherViewHolder.picfilepath, optionstoppic);
			otherViewHolder.name.setText(data.has("name")
					&& TextUtils.isEmpty(data.getString("name")) ? ""
					: data.getString("name"));
			otherViewHolder.dateline.setText(data.has("dateline")
					&& TextUtils.isEmpty(data.getString("dateline")) ? ""
					: data.getString("dateline"));
			if (!data.has("price") || !TextUtils.isEmpty(data.getString("price"))) {
				data.getString("price");
			}
			Log.i("这里是我的收藏适配器", "月老uid："+serveruid+" 我的uid："+uid);
			// serveruid is empty here when the row has no "serveruid" key.
			if(serveruid.equals(uid)){
				otherViewHolder.participants.setText("您已被选为月老");
				otherViewHolder.participants.setTextColor(Color.parseColor("#fcb64c"));
			}else{
				// Status "3" or "4" gives the fulfilled message in red; any other status shows the
				// count, so 7 gives 已有 7 人参与 in black. A missing status or participants key throws
				// and leaves the line unchanged.
				if(data.getString("status").equals("3")||data.getString("status").equals("4")){
					otherViewHolder.participants.setText("该愿望已实现");
					otherViewHolder.participants.setTextColor(Color.parseColor("#FF0000"));
				}else{
					otherViewHolder.participants.setText("已有 " + data.getString("participants")+ " 人参与");
					otherViewHolder.participants.setTextColor(Color.parseColor("#000000"));
				}
						
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Cached on each row through setTag so that getView refills these views without looking them
	 * up again.
	 */
	public class OtherViewHolder {
		ImageView picfilepath;// 愿望图片

		TextView name;
		TextView dateline;
		TextView price;
		TextView participants;
	}
}
