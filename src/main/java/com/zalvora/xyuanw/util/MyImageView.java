/*
 * A CircleImageView subclass that adds only the constructor used for layout inflation and has no
 * behavior of its own.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvora.xyuanw.customView.CircleImageView;

/**
 * 聊天和黑名单里的圆形头像, 与 CircleImageView 相同
 */
public class MyImageView extends CircleImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
