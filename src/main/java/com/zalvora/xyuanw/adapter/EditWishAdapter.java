/*
 * Binds a list of JSON wish records to rows built from item_wishlist_public, filling in a picture,
 * name, date and participant count for each row. setData must be called before the list asks for a
 * count, because getCount reads the list directly. Rows are built and filled only in the branch
 * where listType is not 1. Each new row is inflated once and its child views are cached in an
 * OtherViewHolder stored as the view's tag. Recycled rows are refilled from that holder, and
 * pictures are loaded through the shared ImageLoader singleton using one set of options built in
 * the constructor.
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

public class EditWishAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JSONObject> datas;
	/**
	 * Chosen by the caller at construction; getView inflates and fills a row only when this is not
	 * 1.
	 */
	private int listType;
	private ImageLoader imageLoader;
	
	private DisplayImageOptions optionstoppic;

	public EditWishAdapter(Context context, int listType) {
		this.context = context;
		this.listType = listType;
		
		imageLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failure all show list_background, so a recycled row shows the
		// placeholder rather than its earlier picture while the new one loads; RGB_565 uses two
		// bytes per pixel instead of four.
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
		if (listType != 1) {
			OtherViewHolder otherViewHolder;
			// Child views are looked up only for a freshly inflated row; a recycled row gets them
			// back from its tag, which avoids repeated findViewById calls.
			if ((convertView == null)) {
				otherViewHolder = new OtherViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_wishlist_public, null);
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
				// A record without picfilepath makes getString throw here, and the catch then
				// skips every setter below, so those views keep the text of the row the view last
				// showed.
				imageLoader.displayImage(data.getString("picfilepath"),
						otherViewHolder.picfilepath, optionstoppic);
				// The ternary gives "" when the value is empty and the value itself otherwise, so
				// "Bike" shows "Bike". If the key is absent, has is false and the getString branch
				// throws JSONException.
				otherViewHolder.name.setText(data.has("name")
						&& TextUtils.isEmpty(data.getString("name")) ? ""
						: data.getString("name"));
				otherViewHolder.dateline.setText(data.has("dateline")
						&& TextUtils.isEmpty(data.getString("dateline")) ? ""
						: data.getString("dateline"));
				if (!data.has("price") || !TextUtils.isEmpty(data.getString("price"))) {
					data.getString("price");
				}
				otherViewHolder.participants.setText(data.has("participants")
						&& TextUtils.isEmpty(data.getString("participants")) ? ""
						: data.getString("participants") + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Kept on each row through setTag so that getView can refill the same child views without
	 * searching the layout again.
	 */
	public class OtherViewHolder {
		ImageView picfilepath;// 愿望图片

		TextView name;
		TextView dateline;
		TextView price;
		TextView participants;
	}
}
