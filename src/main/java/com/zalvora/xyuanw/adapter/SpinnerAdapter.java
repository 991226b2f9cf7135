package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvora.xyuanw.R;

import java.util.ArrayList;

/**
 * 省/市/区下拉框的适配器: 第 i 项显示 list.get(i) (第 0 项是"省份"/"城市"/"地区"提示);
 * 持有调用方的列表, 列表改动后 notifyDataSetChanged 即可
 */
public class SpinnerAdapter extends BaseAdapter {

	private ArrayList<String> list;
	private Context context;

	public SpinnerAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sp_address, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position));
		return convertView;
	}
}
