/*
 * Shows a loading overlay whose label is the given text.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvora.xyuanw.R;

public class PopWindowUtil {
	
	/**
	 * 显示下拉弹出的loading/正在登陆..
	 */
	public static PopupWindow showPopLoading(Context context, View parentView, String text) {
		
		//加载加载布局
		View view = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
		//设置提示文字
		TextView tv = (TextView) view.findViewById(R.id.stateText);
		tv.setText(text);
		
		//弹出框
		PopupWindow mPopupWindow = new PopupWindow(view, -1, -1, true);
		
		//显示
		mPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
		
		// The window was created focusable and sized -1 by -1, which is match parent, so it covers
		// the parent and takes input until the caller dismisses it.
		return mPopupWindow;
	}
}
