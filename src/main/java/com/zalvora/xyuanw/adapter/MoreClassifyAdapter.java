/*
 * Backs a second-level category list for one top-level category. The constructor picks that
 * category's icon row from CommonData.Categorys. Each row shows the item's "catname" and the icon
 * at the same position.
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
 * 二级分类列表: 每行显示二级分类图标 (CommonData.Categorys[一级分类下标][行]) 和 "catname"
 */
public class MoreClassifyAdapter extends BaseAdapter {

	private Context context;
	private int[] icons;
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	/**
	 * @param parentOrder 一级分类在 CommonData.CategoryOrders 中的下标
	 */
	public MoreClassifyAdapter(Context context, int parentOrder) {
		this.context = context;
		// The icon array is fixed at construction. An index outside Categorys throws here, before
		// any row is shown.
		this.icons = CommonData.Categorys[parentOrder];
	}

	public void setData(ArrayList<JSONObject> datas) {
		// The list reference is replaced, not copied. Callers notify the adapter after setting it.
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
		((TextView) convertView.findViewById(R.id.classifyName)).setText(datas.get(position).optString("catname"));
		// 图标数比分类少时, 多出的分类不显示图标
		((ImageView) convertView.findViewById(R.id.classifyIcon))
				.setImageResource(position < icons.length ? icons[position] : 0);
		return convertView;
	}
}
