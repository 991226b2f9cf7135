/*
 * Backs a grid of second-level category names. Each cell shows its item's "catname", or "" when
 * the key is missing. setData replaces the list reference without notifying the grid, so callers
 * refresh it themselves.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvora.xyuanw.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 二级分类的文字格子: 每格显示 "catname" (格子与数据同序, 无表头)
 */
public class MoreClassifyAdapterGv extends BaseAdapter {

	private Context context;
	/**
	 * An empty initial list lets the grid be attached before any data has arrived.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	public MoreClassifyAdapterGv(Context context) {
		this.context = context;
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
		// The position doubles as the item id, so ids are not stable across data replacement.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category_gv, parent, false);
		}
		((TextView) convertView.findViewById(R.id.CategoryTV)).setText(datas.get(position).optString("catname"));
		return convertView;
	}
}
