package com.zalvora.xyuanw.listview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表某一行左滑后露出的菜单: 由 SwipeMenuCreator 按顺序加入的菜单项, 点击回调里的 index 即加入的顺序
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
