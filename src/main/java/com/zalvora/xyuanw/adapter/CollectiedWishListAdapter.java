/*
 * Lists collected wishes whose ids are held in datas, loading each wish's stored JSON from the
 * "sp_root_wish_collect" shared preferences by id. getView picks a house layout when parent_name
 * matches a fixed value and a general layout otherwise, fills it from optional JSON keys, and
 * attaches a click listener that opens WishDetailActivity with the same fields WishListActivity
 * sends. setData must be called before the list asks for a count.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.WishDetailActivity;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectiedWishListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;

	public CollectiedWishListAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();

		// Shows one placeholder drawable while loading, for an empty URI and on failure, and
		// caches images in memory and on disk.
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background)
				.showImageOnFail(R.drawable.list_background)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	public void setData(ArrayList<String> datas) {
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
		String id = datas.get(position);

		// An id with no stored entry yields "{}", which has no "parent_name", so convertView is
		// returned untouched, or a blank row is inflated when it is null.
		String wishJsonStr = SharedPreferencesUtils.getStringPreference(
				context, "sp_root_wish_collect", id, "{}");
		try {
			final JSONObject wishJson = new JSONObject(wishJsonStr);
			ViewHolder mViewHolder = new ViewHolder();
			// A row is inflated anew on every call when parent_name is present, so a recycled
			// convertView is never reused for a filled row.
			if (wishJson.has("parent_name")) {
				if (TextUtils.equals("房屋", wishJson.getString("parent_name"))) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_wish_list_house, null);
					mViewHolder.img = (ImageView) convertView
							.findViewById(R.id.wishImg);
					mViewHolder.title = (TextView) convertView
							.findViewById(R.id.wishTitle);
					mViewHolder.descr = (TextView) convertView
							.findViewById(R.id.wishDescr);
					mViewHolder.fee = (TextView) convertView
							.findViewById(R.id.wishFee);
					mViewHolder.joinedNumber = (TextView) convertView
							.findViewById(R.id.joinedNumber);

					convertView.setTag(mViewHolder);
					// picfilepath is required: if it is absent, the JSONException skips the rest,
					// and the partly filled row is returned without a click listener.
					imageLoader.displayImage(wishJson.getString("picfilepath"),
							mViewHolder.img, optionstoppic);
					if (wishJson.has("title")) {
						mViewHolder.title.setText(wishJson.getString("title"));
					}

					// Joins the non-empty parts with dashes: cellname "A", an empty catname and
					// bedroom "3" give "A-3".
					mViewHolder.descr
							.setText((wishJson.has("cellname")
									&& !TextUtils.isEmpty(wishJson
									.getString("cellname")) ? (wishJson
									.getString("cellname") + "-") : "")
									+ (wishJson.has("catname")
									&& !TextUtils.isEmpty(wishJson
									.getString("catname")) ? (wishJson
									.getString("catname") + "-") : "")
									+ (wishJson.has("bedroom")
									&& !TextUtils.isEmpty(wishJson
									.getString("bedroom")) ? wishJson
									.getString("bedroom") : ""));
					// 月老费
					String price = wishJson.has("price") ? wishJson
							.getString("price") : "";
					// 价格
					String money = wishJson.has("money") ? wishJson
							.getString("money") : "";

					// A price ending in ".00" loses the decimals, so "1200.00" shows as 1200 while
					// "12.50" stays as it is; the money part is added only when it is non-empty.
					mViewHolder.fee
							.setText(TextUtils.isEmpty(price) ? ""
									: "月老费:"
									+ (price.endsWith(".00") ? price
									.substring(0, price.lastIndexOf("."))
									: price) + "元 "
									+ (TextUtils.isEmpty(money) ? ""
									: "  价格:"
									+ (money.endsWith(".00") ? money
									.substring(
											0,
											money.lastIndexOf(".")) : money) + "元"));
					mViewHolder.joinedNumber
							.setText((wishJson.has("participants")
									&& TextUtils.isEmpty(wishJson
									.getString("participants")) ? ""
									: "已有"
									+ wishJson.getString("participants")
									+ "参与"));

				} else {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_wish_list_other, null);
					mViewHolder.img = (ImageView) convertView
							.findViewById(R.id.wishImg);
					mViewHolder.title = (TextView) convertView
							.findViewById(R.id.wishTitle);
					mViewHolder.endDay = (TextView) convertView
							.findViewById(R.id.endDay);
					mViewHolder.fee = (TextView) convertView
							.findViewById(R.id.wishFee);
					mViewHolder.joinedNumber = (TextView) convertView
							.findViewById(R.id.joinedNumber);

					imageLoader.displayImage(wishJson.getString("picfilepath"),
							mViewHolder.img, optionstoppic);
					mViewHolder.title
							.setText((wishJson.has("title") && TextUtils
									.isEmpty(wishJson.getString("title")) ? ""
									: wishJson.getString("title")));
					mViewHolder.endDay
							.setText(wishJson.has("endtime")
									&& TextUtils.isEmpty(wishJson
									.getString("endtime")) ? "" : "截至日期:"
									+ wishJson.getString("endtime"));

					String price = (wishJson.has("price") && TextUtils
							.isEmpty(wishJson.getString("price")) ? ""
							: wishJson.getString("price"));
					// The general layout shows only the fee, with the same ".00" trimming as the
					// house layout.
					mViewHolder.fee
							.setText((TextUtils.isEmpty(price) ? ""
									: "月老费："
									+ (price.endsWith(".00") ? price.substring(0,
									price.lastIndexOf(".")) : price)
									+ "元"));
					mViewHolder.joinedNumber
							.setText((wishJson.has("participants")
									&& TextUtils.isEmpty(wishJson
									.getString("participants")) ? ""
									: "已有"
									+ wishJson.getString("participants")
									+ "参与"));
				}

			}

			// Reached when there is no parent_name, for example the "{}" default, and no view was
			// recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_wish_list_other, null);
			}

			// The listener reads id, parent_id and parent_name on click, so a row built from "{}"
			// only logs the exception and opens nothing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(context,
								WishDetailActivity.class);
						intent.putExtra("id", wishJson.getInt("id"));
						intent.putExtra("parent_id",
								wishJson.getInt("parent_id"));
						intent.putExtra("wishJson", wishJson.toString());
						intent.putExtra("name", wishJson.getString("parent_name"));
						context.startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView img;
		TextView title;
		TextView descr;
		TextView fee;
		TextView endDay;
		TextView joinedNumber;
	}

}
