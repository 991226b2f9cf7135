/*
 * Backs the grid for choosing a top-level category when publishing a wish. Each cell shows the
 * item's "catname" and an icon. The icon is found by looking the name up in
 * CommonData.CategoryOrders and indexing FIRST_MODULES_ICON with the result. setData replaces the
 * list reference without notifying the view, so callers refresh the grid themselves.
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
 * 发布愿望时选择一级分类的宫格: 每格显示分类图标和 "catname" (格子与数据同序)
 */
public class AddFirstCategoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	public AddFirstCategoryAdapter(Context context) {
		this.context = context;
		CommonData.getFIRST_MODULES_NAME_DEFAULT();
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
		// optString returns "" for a missing "catname". That empty name then gets the fallback
		// icon unless "" is a key in CategoryOrders.
		String catname = datas.get(position).optString("catname");
		((TextView) convertView.findViewById(R.id.classifyName)).setText(catname);
		// 分类名对应的图标, 不认识的分类用"其他"图标
		Integer order = CommonData.CategoryOrders.get(catname);
		((ImageView) convertView.findViewById(R.id.classifyIcon))
				.setImageResource(order == null ? R.drawable.other : CommonData.FIRST_MODULES_ICON[order]);
		// Cells are recycled without a holder, so both views are looked up again on every bind.
		return convertView;
	}
}
