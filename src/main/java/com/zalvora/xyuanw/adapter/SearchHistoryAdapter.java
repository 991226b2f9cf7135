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
 * 搜索记录列表: 每行一个关键词. 持有调用方的列表, 列表改动后 notifyDataSetChanged 即可
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> datas = new ArrayList<String>();

	public SearchHistoryAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(ArrayList<String> datas) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_searched_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.searchKey)).setText(datas.get(position));
		return convertView;
	}
}
