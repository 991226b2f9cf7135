/*
 * Shows wish search results as rows with a picture, name, date, a status or participant line, and
 * one of two pay-type indicators. Rows come from a JSON list passed to setData and are drawn with
 * the shared image loader; the rows have no click handling. The two listType branches inflate the
 * same layout and bind the same fields in the same way, so a row looks the same in either mode.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<JSONObject> datas;
	private int listType;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions optionstoppic;

	/**
	 * Keeps the caller's list by reference, and it must be set before getCount runs, since
	 * getCount dereferences it.
	 */
	public void setData(ArrayList<JSONObject> data) {
		this.datas = data;
	}

	public class OtherViewHolder {
		ImageView picfilepath;
		TextView name;
		TextView dateline;
		ImageView top;
		ImageView bottom;
		TextView participants;
	}

	public SearchResultAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		
		// One option set is reused for every row: the same background drawable is shown while
		// loading, for an empty URI and on failure. Images are cached in memory and on disk,
		// follow EXIF orientation and decode as RGB_565.
		optionstoppic = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.list_background)
		.showImageForEmptyUri(R.drawable.list_background)
		.showImageOnFail(R.drawable.list_background)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parents) {
	
		OtherViewHolder otherViewHolder;
		final JSONObject data = (JSONObject) getItem(position);
		// Both branches are identical, so a change to one must be copied to the other or rows will
		// differ by listType.
		if(listType == 1){
			if (convertView == null) {
				otherViewHolder = new OtherViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_wishlist_public, null);
				//2.获取内部控件
				otherViewHolder.picfilepath = (ImageView) convertView.findViewById(R.id.wishpicfilepath);
				otherViewHolder.name = (TextView) convertView.findViewById(R.id.wishname);
				otherViewHolder.dateline = (TextView) convertView.findViewById(R.id.dateline);
				otherViewHolder.top = (ImageView) convertView.findViewById(R.id.statetop);
				otherViewHolder.bottom = (ImageView) convertView.findViewById(R.id.statebottom);
				otherViewHolder.participants = (TextView) convertView.findViewById(R.id.participants);
				//3.将自定义的viewholder对象设置给view对象， 记录第一次的内存地址
				convertView.setTag(otherViewHolder);
			}else{
				otherViewHolder = (OtherViewHolder) convertView.getTag();
			}
			//4.根据position对应的data数据，更新item界面展示
			try {
				// An empty picfilepath shows the empty-URI placeholder. A missing key throws and
				// skips the rest of this row's binding.
				imageLoader.displayImage(data.getString("picfilepath"), otherViewHolder.picfilepath, optionstoppic);
				otherViewHolder.name.setText(data.has("name")
						&& TextUtils.isEmpty(data.getString("name")) ? ""
								: data.getString("name"));
				otherViewHolder.dateline.setText(data.has("dateline")
						&& TextUtils.isEmpty(data.getString("dateline")) ? ""
								: data.getString("dateline"));
				//状态为3或4时显示愿望已实现
				if(data.getString("status").equals("3") || data.getString("status").equals("4")){
					otherViewHolder.participants.setTextColor(Color.parseColor("#FF0000"));
					otherViewHolder.participants.setText("该愿望已实现");
				}else {
					otherViewHolder.participants.setTextColor(Color.parseColor("#838383"));
					otherViewHolder.participants.setText(data.has("participants")
							&& TextUtils.isEmpty(data.getString("participants")) ? ""
									: "已有" + data.getString("participants") + "参与");
				}
				
				// paytype 3 shows bottom and hides top, and every other value shows top. A missing
				// or non-numeric paytype throws and leaves the recycled row's indicators
				// unchanged.
				if(data.getInt("paytype")!=3){
					otherViewHolder.top.setVisibility(View.VISIBLE);
					otherViewHolder.bottom.setVisibility(View.GONE);
				}else{
					otherViewHolder.top.setVisibility(View.GONE);
					otherViewHolder.bottom.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if (convertView == null) {
				otherViewHolder = new OtherViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_wishlist_public, null);
				//2.获取内部控件
				otherViewHolder.picfilepath = (ImageView) convertView.findViewById(R.id.wishpicfilepath);
				otherViewHolder.name = (TextView) convertView.findViewById(R.id.wishname);
				otherViewHolder.dateline = (TextView) convertView.findViewById(R.id.dateline);
				otherViewHolder.top = (ImageView) convertView.findViewById(R.id.statetop);
				otherViewHolder.bottom = (ImageView) convertView.findViewById(R.id.statebottom);
				otherViewHolder.participants = (TextView) convertView.findViewById(R.id.participants);
				//3.将自定义的viewholder对象设置给view对象， 记录第一次的内存地址
				convertView.setTag(otherViewHolder);
			}else{
				otherViewHolder = (OtherViewHolder) convertView.getTag();
			}
			//4.根据position对应的data数据，更新item界面展示
			try {
				imageLoader.displayImage(data.getString("picfilepath"), otherViewHolder.picfilepath, optionstoppic);
				otherViewHolder.name.setText(data.has("name")
						&& TextUtils.isEmpty(data.getString("name")) ? ""
								: data.getString("name"));
				otherViewHolder.dateline.setText(data.has("dateline")
						&& TextUtils.isEmpty(data.getString("dateline")) ? ""
								: data.getString("dateline"));
				// Same status, colour and paytype rules as the first branch.
				if(data.getString("status").equals("3") || data.getString("status").equals("4")){
					otherViewHolder.participants.setTextColor(Color.parseColor("#FF0000"));
					otherViewHolder.participants.setText("该愿望已实现");
				}else {
					otherViewHolder.participants.setTextColor(Color.parseColor("#838383"));
					otherViewHolder.participants.setText(data.has("participants")
							&& TextUtils.isEmpty(data.getString("participants")) ? ""
									: "已有" + data.getString("participants") + "参与");
				}
				if(data.getInt("paytype")!=3){
					otherViewHolder.top.setVisibility(View.VISIBLE);
					otherViewHolder.bottom.setVisibility(View.GONE);
				}else{
					otherViewHolder.top.setVisibility(View.GONE);
					otherViewHolder.bottom.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
}
