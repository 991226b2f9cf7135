/*
 * Popup window holding a cancel and an exit button inflated from one layout, shown full width with
 * content height over a translucent black backdrop. Cancel dismisses the popup itself, while exit
 * only runs the listener passed in by the caller. A release touch above the inner pop_layout area
 * also dismisses it.
 */
package com.zalvora.xyuanw.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalvora.xyuanw.R;

public class AlertPopupWindow extends PopupWindow {

	private View mMenuView;
	private Button btn_cancel;
	private Button btn_exit;

	@SuppressLint("InflateParams") 
	public AlertPopupWindow(Context context, OnClickListener itemOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_alert, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_exit = (Button) mMenuView.findViewById(R.id.btn_exit); 
		// Alpha 155 of 255, so the exit button background is partly see-through.
		btn_exit.getBackground().setAlpha(155);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_exit.setOnClickListener(itemOnClick);
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimatioPop);
		// ARGB value with alpha 0xb0, so the area behind the popup content is dimmed black rather
		// than hidden.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		// Dismiss when the touch is released above the popup content
		mMenuView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in mMenuView coordinates: with the panel top at 400, a release
				// at y 250 dismisses, and one at 500 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the content view is consumed here.
				return true;
			}
		});

	}

}
