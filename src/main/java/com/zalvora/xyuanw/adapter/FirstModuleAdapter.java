/*
 * Backs the top-level category grid and pairs each item's "name" with an icon by position alone.
 * The caller must supply items already in FIRST_MODULES_ICON's order. setData only swaps the list
 * reference.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.common.CommonData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 一级分类宫格: 数据已按 CommonData.orderFirstCategory 排成与 FIRST_MODULES_ICON 同序, 第 i 格显示第 i 个图标和 "name"
 */
public class FirstModuleAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	public FirstModuleAdapter(Context context) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classify, parent, false);
		}
		((TextView) convertView.findViewById(R.id.classifyName)).setText(datas.get(position).optString("name"));
		((ImageView) convertView.findViewById(R.id.classifyIcon))
				.setImageResource(CommonData.FIRST_MODULES_ICON[position % CommonData.FIRST_MODULES_ICON.length]);
		// The same row view is reused on recycling, so both the text and the icon are overwritten
		// on every bind.
		return convertView;
	}
}
