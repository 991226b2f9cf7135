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
 * 我的优惠券列表: 每行显示券的 "title"、"description" 和券码 "code".
 * 服务端没有优惠券接口, 调用方也不传数据, 所以列表为空
 */
public class MyTicketListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JSONObject> tickets = new ArrayList<JSONObject>();

	public MyTicketListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myticket, parent, false);
		}
		JSONObject ticket = tickets.get(position);
		((TextView) convertView.findViewById(R.id.ticketTitle)).setText(ticket.optString("title"));
		((TextView) convertView.findViewById(R.id.ticketDescr)).setText(ticket.optString("description"));
		((TextView) convertView.findViewById(R.id.ticketScret)).setText(ticket.optString("code"));
		return convertView;
	}
}
