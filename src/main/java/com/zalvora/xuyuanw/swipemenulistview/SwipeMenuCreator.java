package com.zalvora.xuyuanw.swipemenulistview;

import com.zalvora.xyuanw.listview.SwipeMenu;

/**
 * SwipeMenuCreator is a class for anyone who want to add icon or others on SwipeMenuListView
 * 在listview每个item中添加滑动后的删除按钮的属性和状态，通过在各个MenuItem中添加相应属性和状态
 */
public interface SwipeMenuCreator {
	/**
	 * Fills the given menu with the items shown after a swipe.
	 */
	void create(SwipeMenu menu);
}
