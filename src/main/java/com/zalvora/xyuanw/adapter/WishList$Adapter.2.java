/*
 * Binds a list of JSON records to wish list rows, picking one of two row layouts from the listType
 * given at construction. Type 1 uses the house layout, with a description line built from cell,
 * category and bedroom fields; every other value uses the layout with an end date. setData must be
 * called before the list asks for counts or views, since getCount and getView read the list
 * directly. getView reuses a recycled row through the holder kept in its tag, and loads each
 * picture through the shared ImageLoader singleton with one set of display options.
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

public class WishList$Adapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing rows, held by reference rather than copied; null until setData is called, so
	 * getCount would throw before then.
	 */
	private ArrayList<JSONObject> datas;
	private ImageLoader imageLoader;
	/**
	 * Shared options for every row image: the same background drawable shows while loading, for an
	 * empty URI and on failure; images are cached in memory and on disc, and decoded as RGB_565 to
	 * use less memory per pixel than ARGB_8888.
	 */
	private DisplayImageOptions optionstoppic;
	/**
	 * A value of 1 selects the house layout and any other value the other layout; it is fixed for
	 * the adapter's life, so a recycled row's tag always holds the matching holder type.
	 */
	private int listType;

	public WishList$Adapter(Context context, int listType) {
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
	 * Swaps in a new list by reference; the list redraws only after notifyDataSetChanged is
	 * called.
	 */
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
		// The position itself serves as the id, so ids follow row order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		final JSONObject data = datas.get(position);

		if (listType == 1) {// house

			HouseViewHolder houseViewHolder = null;
			// Child views are inflated and looked up only for a new row; a recycled row brings its
			// holder in the tag, which saves the findViewById calls.
			if (convertView == null) {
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
				// getString throws JSONException when picfilepath is absent, which jumps to the
				// catch and leaves the remaining fields of this row unset.
				imageLoader.displayImage(data.getString("picfilepath"),
						houseViewHolder.img, optionstoppic);

				if (data.has("title")) {
					houseViewHolder.title.setText(data.getString("title"));
				}
				// Joins the non-empty cell name, category name and bedroom value, putting a dash
				// after each of the first two; for example A, B and 3 give A-B-3, and an empty
				// category gives A-3.
				houseViewHolder.descr.setText((data.has("cellname") && !TextUtils
						.isEmpty(data.getString("cellname")) ? data
						.getString("cellname") + "-" : "")
						+ (data.has("catname")
								&& !TextUtils.isEmpty(data.getString("catname")) ? data
								.getString("catname") + "-" : "")
						+ (data.has("bedroom")
								&& !TextUtils
										.isEmpty(data.getString("bedroom")) ? data
								.getString("bedroom") : ""));

				// A missing price or money becomes an empty string, so the fee line can test both
				// with isEmpty.
				String price = (data.has("price") ? data.getString("price")
						: "");
				String money = (data.has("money") ? data.getString("money")
						: "");
				// Whole amounts lose their .00 tail: a price of 1500.00 shows as 1500, while
				// 1500.50 is kept. An empty price blanks the whole line even when money is set; an
				// empty money drops only the second part.
				houseViewHolder.fee
						.setText(TextUtils.isEmpty(price) ? ""
								: ("月老费:"
										+ (price.endsWith(".00") ? price
												.substring(0,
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

				// Text is blank only when participants is present and empty; any other value is
				// wrapped in the count labels.
				houseViewHolder.joinedNumber
						.setText(data.has("participants")
								&& TextUtils.isEmpty(data
										.getString("participants")) ? "" : ("已有"
								+ data.getString("participants") + "参与"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			OtherViewHolder otherViewHolder = null;
			if (convertView == null) {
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
				// Title, end date and price below use the same test: blank when the key exists
				// with empty text, otherwise the value read by getString.
				otherViewHolder.title
						.setText(data.has("title")
								&& TextUtils.isEmpty(data.getString("title")) ? ""
								: data.getString("title"));

				otherViewHolder.endDay
						.setText(data.has("endtime")
								&& TextUtils.isEmpty(data.getString("endtime")) ? ""
								: ("截至日期:" + data.getString("endtime")));

				String price = data.has("price")
						&& TextUtils.isEmpty(data.getString("price")) ? ""
						: data.getString("price");
				// Same .00 trimming as the house row, but only the price part is shown, and its
				// label uses a full-width colon.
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
										.getString("participants")) ? "" : ("已有"
								+ data.getString("participants") + "参与"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return convertView;
	}

	/**
	 * Child views of a house row, cached in the row's tag.
	 */
	public class HouseViewHolder {
		ImageView img;
		TextView title;
		TextView descr;
		TextView fee;
		TextView joinedNumber;
	}

	/**
	 * Child views of a non-house row; endDay takes the place of the house description.
	 */
	public class OtherViewHolder {
		ImageView img;
		TextView title;
		TextView fee;
		TextView endDay;
		TextView joinedNumber;
	}
}
