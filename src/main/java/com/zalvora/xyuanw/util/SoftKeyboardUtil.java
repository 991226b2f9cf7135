/*
 * Detects the keyboard showing and hiding by comparing the window's visible frame height with the
 * decor view's height on every global layout.
 */
package com.zalvora.xyuanw.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起 (按窗口可见区域高度的变化判断)
 */
public class SoftKeyboardUtil {

	public interface OnSoftKeyboardChangeListener {
		void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
	}

	/**
	 * 在 activity 的 DecorView 上挂全局布局监听; 键盘高度或显隐变化时回调 listener
	 */
	public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts at -1, so the first layout always reports, even when the difference is 0.
			int previousKeyboardHeight = -1;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int displayHeight = rect.bottom - rect.top;
				int height = decorView.getHeight();
				// A 1920 px decor view with a 1000 px visible frame gives keyboardHeight 920 and a
				// ratio of about 0.52, so visible is true.
				int keyboardHeight = height - displayHeight;
				if (previousKeyboardHeight != keyboardHeight) {
					// 可见区域少于整个窗口的 3/4 时认为键盘弹出 (状态栏等差值较小)
					boolean visible = (double) displayHeight / height < 0.75;
					listener.onSoftKeyBoardChange(keyboardHeight, visible);
				}
				// Stored after every layout, so the listener fires only when the difference
				// changes, not on each layout pass.
				previousKeyboardHeight = keyboardHeight;
			}
		});
	}
}
