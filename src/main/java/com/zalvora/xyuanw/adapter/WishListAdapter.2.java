/*
 * Binds a list of JSON records to wish list rows under an extra first row inflated from the search
 * layout. The count is the data size plus one, and the data index is the position minus one. The
 * listType given at construction picks the house layout for 1 and the other layout otherwise. Row
 * views are recycled through a holder in the view tag; the first row never gets a tag, and that
 * missing tag is how getView tells a recycled first row from a data row. setData must run before
 * the list asks for its count.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WishListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; null until setData is called, so getCount would throw before then.
	 */
	private ArrayList<JSONObject> datas;
	private ImageLoader imageLoader;
	/**
	 * Shared image options: a background drawable shows while loading, for an empty URI and on
	 * failure, with memory and disc caching and RGB_565 decoding.
	 */
	private DisplayImageOptions optionstoppic;
	/**
	 * A value of 1 selects the house layout, anything else the other layout; it never changes
	 * after construction.
	 */
	private int listType;

	public WishListAdapter(Context context, int listType) {
		this.context = context;
		this.listType = listType;
		imageLoader = ImageLoader.getInstance();
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background)
				.showImageOnFail(R.drawable.list_background)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Replaces the list by reference; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setData(ArrayList<JSONObject> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// One extra for the first row, so an empty list still yields a count of 1 and the first
		// row shows alone.
		return datas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifted by one to skip the first row: position 1 returns element 0 of datas.
		return datas.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		// The first row ignores convertView and inflates fresh every time, without setting a tag.
		if (position == 0) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_rl, null);

		} else {

			// position 0 is the header row
			JSONObject data = datas.get(position - 1);

			if (listType == 1) {// house

				HouseViewHolder houseViewHolder = null;
				// A recycled view with no tag came from the first row, so it is not reused and a
				// data row is inflated instead. Because listType is fixed, any tagged view holds
				// this branch's holder type.
				if (convertView == null || convertView.getTag() == null) {
					houseViewHolder = new HouseViewHolder();

					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_wish_list_house, null);
					houseViewHolder.img = (ImageView) convertView
							.findViewById(R.id.wishImg);
					houseViewHolder.title = (TextView) convertView
							.findViewById(R.id.wishTitle);
					houseViewHolder.descr = (TextView) convertView
							.findViewById(R.id.wishDescr);
					houseViewHolder.fee = (TextView) convertView
							.findViewById(R.id.wishFee);
					houseViewHolder.joinedNumber = (TextView) convertView
							.findViewById(R.id.joinedNumber);
					convertView.setTag(houseViewHolder);
				} else {
					houseViewHolder = (HouseViewHolder) convertView.getTag();
				}

				try {

					// getString throws JSONException when picfilepath is absent, jumping to the
					// catch and leaving the remaining fields unset.
					imageLoader.displayImage(data.getString("picfilepath"),
							houseViewHolder.img, optionstoppic);

					if (data.has("title")) {
						houseViewHolder.title.setText(data.getString("title"));
					}
					// Joins the non-empty cell name, category and bedroom with dashes after the
					// first two; for example A, B and 2 give A-B-2.
					houseViewHolder.descr
							.setText((data.has("cellname")
									&& !TextUtils.isEmpty(data
											.getString("cellname")) ? data
									.getString("cellname") + "-" : "")
									+ (data.has("catname")
											&& !TextUtils.isEmpty(data
													.getString("catname")) ? data
											.getString("catname") + "-" : "")
									+ (data.has("bedroom")
											&& !TextUtils.isEmpty(data
													.getString("bedroom")) ? data
											.getString("bedroom") : ""));

					// Missing keys become empty strings so the fee line below can test them with
					// isEmpty.
					String price = (data.has("price") ? data
							.getString("price") : "");
					String money = (data.has("money") ? data
							.getString("money") : "");
					// Trims a .00 tail: a price of 800.00 shows as 800, while 800.50 stays. An
					// empty price blanks the line even if money is set.
					houseViewHolder.fee
							.setText(TextUtils.isEmpty(price) ? ""
									: ("月老费:"
											+ (price.endsWith(".00") ? price
													.substring(
															0,
															price.lastIndexOf("."))
													: price) + "元 ")
											+ (TextUtils.isEmpty(money) ? ""
													: ("  价格:"
															+ (money
																	.endsWith(".00") ? money
																	.substring(
																			0,
																			money
																					.lastIndexOf("."))
																	: money) + "元")));

					// Blank only when participants exists with empty text; otherwise the value
					// sits between the count labels.
					houseViewHolder.joinedNumber
							.setText(data.has("participants")
									&& TextUtils.isEmpty(data
											.getString("participants")) ? ""
									: ("已有"
											+ data.getString("participants") + "参与"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				OtherViewHolder otherViewHolder = null;
				// Same tag test as the house branch: a tagless recycled view came from the first
				// row and is not reused.
				if (convertView == null || convertView.getTag() == null) {
					otherViewHolder = new OtherViewHolder();

					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_wish_list_other, null);
					otherViewHolder.img = (ImageView) convertView
							.findViewById(R.id.wishImg);
					otherViewHolder.title = (TextView) convertView
							.findViewById(R.id.wishTitle);
					otherViewHolder.endDay = (TextView) convertView
							.findViewById(R.id.endDay);
					otherViewHolder.fee = (TextView) convertView
							.findViewById(R.id.wishFee);
					otherViewHolder.joinedNumber = (TextView) convertView
							.findViewById(R.id.joinedNumber);
					convertView.setTag(otherViewHolder);
				} else {
					otherViewHolder = (OtherViewHolder) convertView.getTag();
				}
				try {
					imageLoader.displayImage(data.getString("picfilepath"),
							otherViewHolder.img, optionstoppic);
					// Title, end date and price use one test: blank when the key exists but is
					// empty, otherwise getString's value.
					otherViewHolder.title
							.setText(data.has("title")
									&& TextUtils.isEmpty(data
											.getString("title")) ? "" : data
									.getString("title"));

					otherViewHolder.endDay
							.setText(data.has("endtime")
									&& TextUtils.isEmpty(data
											.getString("endtime")) ? ""
									: ("截至日期:" + data.getString("endtime")));

					String price = data.has("price")
							&& TextUtils.isEmpty(data.getString("price")) ? ""
							: data.getString("price");
					// Price only, with the same trimming: 99.00 shows as 99.
					otherViewHolder.fee
							.setText(TextUtils.isEmpty(price) ? ""
									: ("月老费："
											+ (price.endsWith(".00") ? price
													.substring(0,
															price.lastIndexOf("."))
													: price) + "元"));

					otherViewHolder.joinedNumber
							.setText(data.has("participants")
									&& TextUtils.isEmpty(data
											.getString("participants")) ? ""
									: ("已有"
											+ data.getString("participants") + "参与"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		// Returns either the first-row view or the bound data row.
		return convertView;
	}

	/**
	 * Child views of a house row, kept in its tag.
	 */
	public class HouseViewHolder {
		ImageView img;
		TextView title;
		TextView descr;
		TextView fee;
		TextView joinedNumber;
	}

	/**
	 * Child views of a non-house row, with endDay in place of the description.
	 */
	public class OtherViewHolder {
		ImageView img;
		TextView title;
		TextView fee;
		TextView endDay;
		TextView joinedNumber;
	}
}
