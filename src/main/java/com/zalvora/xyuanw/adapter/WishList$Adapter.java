/*
 * Renders wish listings held as JSON objects into list rows, choosing one of two row layouts by
 * the list type fixed at construction. Type 1 builds a house row with a sale price or monthly
 * rent, and any other type builds a general row with an optional car price. Rows are recycled
 * through view holders stored as view tags, and images load asynchronously through the shared
 * image loader behind a placeholder drawable. setData replaces the backing list and notifies the
 * list, and it must be called before the list asks for a count.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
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
    private static final String tag = "WishList$Adapter";
    private Context context;
    private ArrayList<JSONObject> datas;
    private ImageLoader imageLoader;
    /**
     * Fixed per adapter, so a recycled convertView always carries the holder type of the branch
     * that reads it; the casts in getView rely on this.
     */
    private int listType;
    /**
     * Shared by both row types: the list background drawable shows while loading, for empty URIs
     * and on failure. Images are cached in memory and on disk and decoded as RGB_565, which uses
     * two bytes per pixel instead of four.
     */
    private DisplayImageOptions optionstoppic;

    /**
     * Views of the house row layout, looked up once per inflated row and then reused through the
     * view tag.
     */
    public class HouseViewHolder {
        TextView dateline;
        TextView houseprice;
        TextView name;
        TextView participants;
        ImageView picfilepath;
        TextView price;
        ImageView statebottom;
        ImageView statetop;
        TextView ttname;
    }

    /**
     * Views of the general row layout, playing the same role as HouseViewHolder but with carprice
     * in place of houseprice.
     */
    public class OtherViewHolder {
        TextView carprice;
        TextView dateline;
        TextView name;
        TextView participants;
        ImageView picfilepath;
        TextView price;
        ImageView statebottom;
        ImageView statetop;
        TextView ttname;
    }

    public WishList$Adapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
        this.imageLoader = ImageLoader.getInstance();
        this.optionstoppic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_background).showImageForEmptyUri(R.drawable.list_background).showImageOnFail(R.drawable.list_background).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Stores the caller's list reference, then asks attached list views to redraw.
     */
    public void setData(ArrayList<JSONObject> objs) {
        this.datas = objs;
        notifyDataSetChanged();
    }

    /**
     * Throws NullPointerException if setData has not run yet.
     */
    public int getCount() {
        return this.datas.size();
    }

    public Object getItem(int position) {
        return this.datas.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parents) {
        JSONObject data = this.datas.get(position);
        Log.i("********************", "********************：" + data.toString());
        // Type 1 selects the house layout; every other value uses the general layout.
        if (this.listType == 1) {
            HouseViewHolder holder;
            if (convertView == null) {
                holder = new HouseViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_wishlist_house, null);
                holder.picfilepath = (ImageView) convertView.findViewById(R.id.wishpicfilepath);
                holder.name = (TextView) convertView.findViewById(R.id.wishname);
                holder.price = (TextView) convertView.findViewById(R.id.wishprice);
                holder.houseprice = (TextView) convertView.findViewById(R.id.houseprice);
                holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
                holder.statetop = (ImageView) convertView.findViewById(R.id.statetop);
                holder.participants = (TextView) convertView.findViewById(R.id.participants);
                holder.statebottom = (ImageView) convertView.findViewById(R.id.statebottom);
                convertView.setTag(holder);
            } else {
                holder = (HouseViewHolder) convertView.getTag();
            }
            // A missing key or a non-numeric paytype raises JSONException, which is only logged.
            // The views that would have been set after that point keep the values of the row this
            // view last showed.
            try {
                this.imageLoader.displayImage(data.getString("picfilepath"), holder.picfilepath, this.optionstoppic);
                // The name is blank only when the key exists with an empty value; an absent key
                // falls through to getString, which throws.
                holder.name.setText(data.has("name") && TextUtils.isEmpty(data.getString("name")) ? "" : data.getString("name"));
                holder.dateline.setText(data.has("dateline") && TextUtils.isEmpty(data.getString("dateline")) ? "" : "发布日期:" + data.getString("dateline"));
                String wishprice = "";
                // wishprice stays empty only when price exists and is empty; an absent key makes
                // getString throw.
                if (!(data.has("price") ? TextUtils.isEmpty(data.getString("price")) : false)) {
                    wishprice = data.getString("price");
                }
                // Status 3 or 4 replaces the participant count with a red fulfilled message, and
                // any other status shows the count in grey. The colour is set on both paths
                // because the view may be recycled from a row of the other kind.
                if (data.getString("status").equals("3") || data.getString("status").equals("4")) {
                    holder.participants.setTextColor(Color.parseColor("#FF0000"));
                    holder.participants.setText("该愿望已实现");
                } else {
                    holder.participants.setTextColor(Color.parseColor("#838383"));
                    holder.participants.setText(data.has("participants") && TextUtils.isEmpty(data.getString("participants")) ? "" : "已有" + data.getString("participants") + "人参与");
                }
                // Trailing zero decimals are dropped: 120.00 ends with 00 and contains a dot, so
                // it is cut at the last dot to become 120, while 12.50 and 1200 are shown
                // unchanged.
                holder.price.setText(TextUtils.isEmpty(wishprice) ? "" : "月老费:" + (wishprice.endsWith("00") && wishprice.contains(".") ? wishprice.substring(0, wishprice.lastIndexOf(".")) : wishprice) + "元");
                // The sale total wins over rent when both keys exist; with neither key the text is
                // left as it was.
                if (data.has("summoney")) {
                    holder.houseprice.setText("房价:" + data.getString("summoney") + "万元");
                } else if (data.has("rentmoney")) {
                    holder.houseprice.setText("租金:" + data.getString("rentmoney") + "元/月");
                }
                // paytype 3 shows only the bottom state image and any other value only the top
                // one, so exactly one of the two is visible per row.
                if (data.getInt("paytype") != 3) {
                    holder.statetop.setVisibility(View.VISIBLE);
                    holder.statebottom.setVisibility(View.GONE);
                } else {
                    holder.statetop.setVisibility(View.GONE);
                    holder.statebottom.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            OtherViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new OtherViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_wishlist_public, null);
                viewHolder.picfilepath = (ImageView) convertView.findViewById(R.id.wishpicfilepath);
                viewHolder.name = (TextView) convertView.findViewById(R.id.wishname);
                viewHolder.dateline = (TextView) convertView.findViewById(R.id.dateline);
                viewHolder.price = (TextView) convertView.findViewById(R.id.wishprice);
                viewHolder.carprice = (TextView) convertView.findViewById(R.id.carprice);
                viewHolder.participants = (TextView) convertView.findViewById(R.id.participants);
                viewHolder.statetop = (ImageView) convertView.findViewById(R.id.statetop);
                viewHolder.statebottom = (ImageView) convertView.findViewById(R.id.statebottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OtherViewHolder) convertView.getTag();
            }
            try {
                this.imageLoader.displayImage(data.getString("picfilepath"), viewHolder.picfilepath, this.optionstoppic);
                viewHolder.name.setText(data.has("name") && TextUtils.isEmpty(data.getString("name")) ? "" : data.getString("name"));
                viewHolder.dateline.setText(data.has("dateline") && TextUtils.isEmpty(data.getString("dateline")) ? "" : "发布日期:" + data.getString("dateline"));
                String wishprice = "";
                if (!(data.has("price") ? TextUtils.isEmpty(data.getString("price")) : false)) {
                    wishprice = data.getString("price");
                }
                // Same price trimming as the house row, so 99.00 becomes 99; this label uses a
                // full-width colon.
                viewHolder.price.setText(TextUtils.isEmpty(wishprice) ? "" : "月老费：" + (wishprice.endsWith("00") && wishprice.contains(".") ? wishprice.substring(0, wishprice.lastIndexOf(".")) : wishprice) + "元");
                if (data.getString("status").equals("3") || data.getString("status").equals("4")) {
                    viewHolder.participants.setTextColor(Color.parseColor("#FF0000"));
                    viewHolder.participants.setText("该愿望已实现");
                } else {
                    viewHolder.participants.setTextColor(Color.parseColor("#838383"));
                    viewHolder.participants.setText(data.has("participants") && TextUtils.isEmpty(data.getString("participants")) ? "" : "已有" + data.getString("participants") + "人参与");
                }
                // Hidden by default so a recycled row never shows a previous car price; only the
                // new-car case below can make it visible again.
                viewHolder.carprice.setVisibility(View.GONE);
                Log.i("WishList$Adapter", "--------> datas = " + this.datas);
                // Only buy-car or sell-car listings get a price, and only when catname is neither
                // the used-car nor the used-motorcycle category.
                if (data.getString("ttname").equals("买车") || data.getString("ttname").equals("卖车")) {
                    if (!(data.getString("catname").equals("二手车") || data.getString("catname").equals("二手摩托车"))) {
                        // org.json's getString returns the text null for a JSON null, so the check
                        // compares against that word. In that case the label text is set but the
                        // view stays hidden.
                        if (data.getString("carmoney").equals("null")) {
                            viewHolder.carprice.setText("价格：元");
                        } else {
                            viewHolder.carprice.setVisibility(View.VISIBLE);
                            viewHolder.carprice.setText("价格：" + data.getString("carmoney") + "万元");
                        }
                    } else if (data.getString("catname").equals("二手车")) {
                        viewHolder.carprice.setVisibility(View.GONE);
                    } else if (data.getString("catname").equals("二手摩托车")) {
                        viewHolder.carprice.setVisibility(View.GONE);
                    }
                }
                // paytype 3 shows only the bottom state image and any other value only the top
                // one.
                if (data.getInt("paytype") != 3) {
                    viewHolder.statetop.setVisibility(View.VISIBLE);
                    viewHolder.statebottom.setVisibility(View.GONE);
                } else {
                    viewHolder.statetop.setVisibility(View.GONE);
                    viewHolder.statebottom.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
