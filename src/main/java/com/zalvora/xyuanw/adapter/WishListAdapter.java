/*
 * Renders wish listings held as JSON objects into list rows that all use the general wish layout.
 * Each row shows a placeholder-backed image, the name, the dateline, the raw participants value
 * and a paytype marker. Both list-type branches inflate the same layout with the same holder
 * class, so any recycled view fits either branch. setData only swaps the backing list: the caller
 * must call notifyDataSetChanged afterwards for the list to redraw, and setData must run before
 * the list asks for a count.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class WishListAdapter extends BaseAdapter {
    private static final String tag = "WishListAdapter";
    private Context context;
    private ArrayList<JSONObject> datas;
    private ImageLoader imageLoader;
    /**
     * Chooses between two getView branches that fill the same views in the same way.
     */
    private int listType;
    /**
     * Placeholder drawable for loading, empty URIs and failures, with memory and disk caching and
     * RGB_565 decoding to halve bitmap memory.
     */
    private DisplayImageOptions optionstoppic;

    /**
     * Holds the general layout's views so findViewById runs once per inflated row; the holder is
     * stored as the row's tag.
     */
    public class OtherViewHolder {
        TextView dateline;
        TextView name;
        TextView participants;
        ImageView picfilepath;
        TextView price;
        ImageView statebottom;
        ImageView statetop;
    }

    public WishListAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
        this.imageLoader = ImageLoader.getInstance();
        this.optionstoppic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_background).showImageForEmptyUri(R.drawable.list_background).showImageOnFail(R.drawable.list_background).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Keeps the caller's list reference and does not notify the list view.
     */
    public void setData(ArrayList<JSONObject> objs) {
        this.datas = objs;
        Log.i(tag, "我是datas的数据：" + objs);
    }

    /**
     * Throws NullPointerException before the first setData.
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
        // getItem returns the row's JSONObject from datas, so this cast holds.
        JSONObject data = (JSONObject) getItem(position);
        if (this.listType == 1) {
            OtherViewHolder holder;
            if (convertView == null) {
                holder = new OtherViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_wishlist_public, null);
                holder.picfilepath = (ImageView) convertView.findViewById(R.id.wishpicfilepath);
                holder.name = (TextView) convertView.findViewById(R.id.wishname);
                holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
                holder.price = (TextView) convertView.findViewById(R.id.wishprice);
                holder.participants = (TextView) convertView.findViewById(R.id.participants);
                holder.statetop = (ImageView) convertView.findViewById(R.id.statetop);
                holder.statebottom = (ImageView) convertView.findViewById(R.id.statebottom);
                convertView.setTag(holder);
            } else {
                holder = (OtherViewHolder) convertView.getTag();
            }
            // A missing key or a non-integer paytype throws JSONException, which is only logged.
            // The views set after that point keep the values of the row this view last showed.
            try {
                String price = "";
                this.imageLoader.displayImage(data.getString("picfilepath"), holder.picfilepath, this.optionstoppic);
                // The name is blank only when the key exists with an empty value; an absent key
                // makes getString throw.
                holder.name.setText(data.has("name") && TextUtils.isEmpty(data.getString("name")) ? "" : data.getString("name"));
                TextView datelineView = holder.dateline;
                // The date is shown bare with no label prefix, and it is empty only when the key
                // exists with an empty value.
                String datelineText = (data.has("dateline") ? TextUtils.isEmpty(data.getString("dateline")) : false) ? "" : data.getString("dateline");
                datelineView.setText(datelineText);
                if (!(data.has("price") ? TextUtils.isEmpty(data.getString("price")) : false)) {
                    price = data.getString("price");
                }
                // Participants is shown as the raw value with no surrounding text.
                holder.participants.setText(data.has("participants") && TextUtils.isEmpty(data.getString("participants")) ? "" : "" + data.getString("participants"));
                // paytype 3 shows only the bottom state image, and other values show only the top
                // one.
                if (data.getInt("paytype") != 3) {
                    holder.statetop.setVisibility(View.VISIBLE);
                    holder.statebottom.setVisibility(View.GONE);
                } else {
                    holder.statebottom.setVisibility(View.VISIBLE);
                    holder.statetop.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Same layout and holder as the type 1 branch, so views recycled from either branch
            // cast without error.
            OtherViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new OtherViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_wishlist_public, null);
                viewHolder.picfilepath = (ImageView) convertView.findViewById(R.id.wishpicfilepath);
                viewHolder.name = (TextView) convertView.findViewById(R.id.wishname);
                viewHolder.dateline = (TextView) convertView.findViewById(R.id.dateline);
                viewHolder.price = (TextView) convertView.findViewById(R.id.wishprice);
                viewHolder.participants = (TextView) convertView.findViewById(R.id.participants);
                viewHolder.statetop = (ImageView) convertView.findViewById(R.id.statetop);
                viewHolder.statebottom = (ImageView) convertView.findViewById(R.id.statebottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OtherViewHolder) convertView.getTag();
            }
            try {
                String price2 = "";
                this.imageLoader.displayImage(data.getString("picfilepath"), viewHolder.picfilepath, this.optionstoppic);
                viewHolder.name.setText(data.has("name") && TextUtils.isEmpty(data.getString("name")) ? "" : data.getString("name"));
                TextView datelineView = viewHolder.dateline;
                String datelineText = (data.has("dateline") ? TextUtils.isEmpty(data.getString("dateline")) : false) ? "" : data.getString("dateline");
                datelineView.setText(datelineText);
                if (!(data.has("price") ? TextUtils.isEmpty(data.getString("price")) : false)) {
                    price2 = data.getString("price");
                }
                viewHolder.participants.setText(data.has("participants") && TextUtils.isEmpty(data.getString("participants")) ? "" : "" + data.getString("participants"));
                // The same paytype rule as the type 1 branch: 3 selects the bottom image, anything
                // else the top.
                if (data.getInt("paytype") != 3) {
                    viewHolder.statetop.setVisibility(View.VISIBLE);
                    viewHolder.statebottom.setVisibility(View.GONE);
                } else {
                    viewHolder.statebottom.setVisibility(View.VISIBLE);
                    viewHolder.statetop.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
