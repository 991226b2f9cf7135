/*
 * Binds wish rows for a list whose mode is fixed at construction. Any listType other than 1
 * inflates a row and fills in its picture, name, date and participants. With listType 1 nothing is
 * filled in. The data comes from setData as a list of JSON objects and must be set before the list
 * asks for its count.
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

public class WishDetailAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<JSONObject> datas;
	private int listType;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions optionstoppic;

	public void setData(ArrayList<JSONObject> data) {
		this.datas = data;
	}

	public class OtherViewHolder {
		ImageView picfilepath;
		TextView name;
		TextView dateline;
		TextView price;
		TextView participants;
	}

	/**
	 * listType stays fixed for the adapter's life; the value 1 switches off row binding in
	 * getView.
	 */
	public WishDetailAdapter(Context context , int listType) {
		this.context = context;
		this.listType = listType;
		imageLoader = ImageLoader.getInstance();
		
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
		// With listType 1 nothing is inflated, so an empty view stands in when convertView is
		// null on first display.
		if(listType != 1){
			if (convertView == null) {
				otherViewHolder = new OtherViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_wishlist_public, null);
				//2.获取内部控件
				otherViewHolder.picfilepath = (ImageView) convertView.findViewById(R.id.wishpicfilepath);
				otherViewHolder.name = (TextView) convertView.findViewById(R.id.wishname);
				otherViewHolder.dateline = (TextView) convertView.findViewById(R.id.dateline);
				otherViewHolder.price = (TextView) convertView.findViewById(R.id.wishprice);
				otherViewHolder.participants = (TextView) convertView.findViewById(R.id.participants);
				//3.将自定义的viewholder对象设置给view对象， 记录第一次的内存地址
				convertView.setTag(otherViewHolder);
			}else{
				otherViewHolder = (OtherViewHolder) convertView.getTag();
			}
			//4.根据position对应的data数据，更新item界面展示
			try {
				// An empty picfilepath shows the placeholder, while a missing key throws and skips
				// all text binding for the row.
				imageLoader.displayImage(data.getString("picfilepath"), otherViewHolder.picfilepath, optionstoppic);
				otherViewHolder.name.setText(data.has("name")
						&& TextUtils.isEmpty(data.getString("name")) ? ""
								: data.getString("name"));
				otherViewHolder.dateline.setText(data.has("dateline")
						&& TextUtils.isEmpty(data.getString("dateline")) ? ""
								: data.getString("dateline"));
				// 价格只读取，不显示
				if (!data.has("price") || !TextUtils.isEmpty(data.getString("price"))) {
					data.getString("price");
				}
				// The participant value is shown bare, so "7" stays "7" and an empty value shows
				// "".
				otherViewHolder.participants.setText(data.has("participants")
						&& TextUtils.isEmpty(data.getString("participants")) ? "" : "" + data.getString("participants"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When listType is 1, a recycled view is returned untouched.
		if (convertView == null) {
			convertView = new View(context);
		}
		return convertView;
	}
}
