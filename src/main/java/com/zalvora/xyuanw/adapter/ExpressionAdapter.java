/*
 * Shows an emoji grid in which each item is a drawable resource name, resolved by name at bind
 * time.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zalvora.xyuanw.R;

import java.util.List;

/**
 * 表情格子: 每项是表情图片名 ("ee_N" 或 "deleteface"), 显示同名的 drawable
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the row layout's own layout parameters from its root are
			// not applied.
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		// getIdentifier returns 0 for an unknown name. setImageResource(0) then leaves the cell
		// without an image instead of failing.
		imageView.setImageResource(getContext().getResources().getIdentifier(getItem(position), "drawable",
				getContext().getPackageName()));
		return convertView;
	}
}
