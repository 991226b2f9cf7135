/*
 * Backs the list for choosing a trade type when publishing a wish. Each row shows the item's
 * "name", or "" when the key is missing. setData only swaps the list reference, so callers must
 * notify the adapter themselves afterwards.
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
 * 发布愿望时选择交易类型的列表: 每行显示交易类型的 "name" (行与数据同序, 无表头)
 */
public class AddTradeTypeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list so getCount returns 0 before any data is set.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	public AddTradeTypeAdapter(Context context) {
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
		// The id is simply the row position, so it changes whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_tradetype, parent, false);
		}
		((TextView) convertView.findViewById(R.id.TradeTypeName)).setText(datas.get(position).optString("name"));
		// The recycled row is returned after its text is overwritten.
		return convertView;
	}
}
