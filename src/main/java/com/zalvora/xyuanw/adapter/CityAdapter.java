/*
 * Backs a city list in which items with a "cityid" are selectable cities and items without one are
 * group headers. Headers get a light grey background and report themselves disabled, so they
 * ignore taps. Background and enabled state both come from the same has("cityid") test.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvora.xyuanw.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 城市列表: 每行显示 "city". 分组标题行 ({"city":"A"}, 没有 "cityid") 以灰底显示, 不可选
 */
public class CityAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	public CityAdapter(Context context) {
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
		return position;
	}

	/**
	 * Returning false makes the list ask isEnabled for each position. Without it the header rows
	 * would be clickable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// For example, {"city":"A"} is disabled, while {"city":"Beijing","cityid":"1"} is enabled.
		return datas.get(position).has("cityid");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, parent, false);
		}
		JSONObject city = datas.get(position);
		TextView cityTv = (TextView) convertView.findViewById(R.id.city);
		cityTv.setText(city.optString("city"));
		// The background is set on every bind, because a recycled row may previously have shown a
		// header.
		cityTv.setBackgroundColor(city.has("cityid") ? Color.TRANSPARENT : Color.parseColor("#eeeeee"));
		return convertView;
	}
}
