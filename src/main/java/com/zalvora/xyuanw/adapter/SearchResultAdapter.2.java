/*
 * Feeds a list view with search results grouped by category. Each row is one inner list of JSON
 * result objects and shows the first object's parent and category names joined by "--", plus the
 * size of the group. setData must run before the list queries the adapter, and it does not notify
 * the list itself.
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

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseAdapter {

	/**
	 * One entry per row. Each inner list must hold at least one object, because getView reads
	 * element 0 without checking the size.
	 */
	private ArrayList<ArrayList<JSONObject>> datas;
	private Context context;

	public SearchResultAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<ArrayList<JSONObject>> datas) {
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
		ViewHolder viewHolder = null;
		// A fresh row is inflated only when there is no recycled view; otherwise the holder stored
		// as the view's tag supplies the TextViews.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_result, null);
			viewHolder.resultCategory = (TextView) convertView
					.findViewById(R.id.resultCategory);
			viewHolder.resultCount = (TextView) convertView
					.findViewById(R.id.resultCount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ArrayList<JSONObject> data = datas.get(position);

		try {
			viewHolder.resultCategory.setText(data.get(0).getString(
					"parent_name")
					+ "--" + data.get(0).getString("cat_name"));
			// For a group of 5 objects this shows 共5条搜索结果, the result count for that category.
			viewHolder.resultCount.setText("共" + data.size() + "条搜索结果");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView resultCategory;
		TextView resultCount;
	}
}
