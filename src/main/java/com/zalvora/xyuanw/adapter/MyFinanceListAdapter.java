/*
 * Shows the user's money movements, one JSON record per item_myfinance_list row, with a
 * description, date, signed amount and transaction-type label. getView builds a row's views once
 * and caches them in the tag, then fills each field only when its key is present. The iotype code
 * chooses the sign and the colour of both the sign and the amount. The buytype code chooses one of
 * nine fixed labels. setData must be called before the list asks for a count.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * 我的资金流水
 * 
 */
public class MyFinanceListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<JSONObject> datas;

	public MyFinanceListAdapter(Context context) {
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
	public View getView(int position, View convertView, ViewGroup parents) {
		JSONObject data = (JSONObject) getItem(position);
		OtherViewHolder otherViewHolder;
		// Views are found once for each inflated row; recycled rows take them from the tag.
		if ((convertView == null)) {
			otherViewHolder = new OtherViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myfinance_list, null);
			otherViewHolder.description = (TextView) convertView.findViewById(R.id.description);
			otherViewHolder.name = (TextView) convertView.findViewById(R.id.wishname);
			otherViewHolder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			
			otherViewHolder.iotype = (TextView) convertView.findViewById(R.id.iotype);
			otherViewHolder.buytype = (TextView) convertView.findViewById(R.id.buytype);
			otherViewHolder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(otherViewHolder);
		} else {
			otherViewHolder = (OtherViewHolder) convertView.getTag();
		}
		// 填充数据
		try {
			// A missing description or dateline key makes getString throw, and the catch then
			// skips the amount, sign and type below for this row.
			otherViewHolder.description.setText(data.has("description")
					&& TextUtils.isEmpty(data.getString("description")) ? ""
					: data.getString("description"));
			otherViewHolder.dateline.setText(data.has("dateline")
					&& TextUtils.isEmpty(data.getString("dateline")) ? ""
					: data.getString("dateline"));
			otherViewHolder.dateline.setTextColor(Color.GREEN);
			
			// The amount is read as a double, so 12.5 shows "12.5元" and 12 shows "12.0元", while
			// zero shows nothing. Without a money key, the view keeps whatever a recycled row set.
			if (data.has("money")) {
				double money = data.getDouble("money");
				if(money == 0){
					otherViewHolder.money.setText("");
				}else{
					otherViewHolder.money.setText(data.getDouble("money") +"元");
				}
			}
			
			// "1" gives a red + and a red amount, and "2" gives a black - and a black amount. Any
			// other code changes neither, so a reused row keeps its earlier sign and colours.
			if (data.has("iotype")) {
				String iotype = data.getString("iotype");
				if(iotype.equals("1")){
					otherViewHolder.iotype.setText("+");
					otherViewHolder.iotype.setTextColor(Color.RED);
					otherViewHolder.money.setTextColor(Color.RED);
				}else if(iotype.equals("2")){
					otherViewHolder.iotype.setText("-");
					otherViewHolder.iotype.setTextColor(Color.BLACK);
					otherViewHolder.money.setTextColor(Color.BLACK);
				}
			}
			
			
			// Codes "1" to "9" map to fixed labels. Any other code, or no key at all, leaves the
			// label from the row this view last showed.
			if (data.has("buytype")) {
				String buytype = data.getString("buytype");
				if(buytype.equals("1")){
					otherViewHolder.buytype.setText("财务类型:许愿付款");
				}else if(buytype.equals("2")){
					otherViewHolder.buytype.setText("财务类型:许愿退款");
				}else if(buytype.equals("3")){
					otherViewHolder.buytype.setText("财务类型:投稿付款");
				}else if(buytype.equals("4")){
					otherViewHolder.buytype.setText("财务类型:投稿退款");
				}else if(buytype.equals("5")){
					otherViewHolder.buytype.setText("财务类型:完成愿望");
				}else if(buytype.equals("6")){
					otherViewHolder.buytype.setText("财务类型:余额转入");
				}else if(buytype.equals("7")){
					otherViewHolder.buytype.setText("财务类型:余额转出");
				}else if(buytype.equals("8")){
					otherViewHolder.buytype.setText("财务类型:余额提现");
				}else if(buytype.equals("9")){
					otherViewHolder.buytype.setText("财务类型:微信充值");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds one row's views so that getView can refill them after the row is recycled.
	 */
	public class OtherViewHolder {
		TextView dateline;
		TextView name;
		TextView iotype;
		TextView description;
		TextView buytype;
		TextView money;
	}

	
}
