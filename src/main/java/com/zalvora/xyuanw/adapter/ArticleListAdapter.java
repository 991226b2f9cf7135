/*
 * Feeds a ListView of articles, one row per JSON object, showing its "name" and "dateline"
 * strings. setData must supply the list before the adapter is asked for its count. getView
 * recycles row views and keeps their TextViews in an OtherViewHolder stored as the view's tag.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvora.xyuanw.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表适配器
 * 
 */
public class ArticleListAdapter extends BaseAdapter {

	private ArrayList<JSONObject> datas;
	private Context context;

	public ArticleListAdapter(Context context) {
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
	public long getItemId(int id) {
		// The row position doubles as the item id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {

		JSONObject data = (JSONObject) getItem(position);
		OtherViewHolder otherViewHolder = null;
		// Inflation and view lookups happen only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			otherViewHolder = new OtherViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_article_list, null);
			otherViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			otherViewHolder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			convertView.setTag(otherViewHolder);
		} else {
			otherViewHolder = (OtherViewHolder) convertView.getTag();
		}
		try {
			// A missing key or an empty value sets "", so a recycled row never keeps the text of
			// the item it showed before.
			otherViewHolder.name.setText(
					data.has("name") ? (TextUtils.isEmpty(data.getString("name")) ? "" : data.getString("name")) : "");
			otherViewHolder.dateline.setText(
					data.has("dateline") ? (TextUtils.isEmpty(data.getString("dateline")) ? "" : data.getString("dateline")) : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class OtherViewHolder {
		TextView name;
		TextView dateline;

	}

}
