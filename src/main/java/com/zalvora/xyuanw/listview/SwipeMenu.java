package com.zalvora.xyuanw.listview;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表某一行左滑后露出的菜单: 由 SwipeMenuCreator 按顺序加入的菜单项, 点击回调里的 index 即加入的顺序
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
