/*
 * Backs a coupon list whose count is always 0, so it never produces a row.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 我的优惠券列表.
 * 服务端没有优惠券接口, 调用方也不传数据, 所以列表总是空的 (没有行可显示)
 */
public class MyTicketListAdapter extends BaseAdapter {

	public MyTicketListAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Unused while the count is 0, but any position simply maps to its own index.
		return position;
	}

	/** 列表为空, 不会被调用 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
