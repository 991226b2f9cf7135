package com.zalvora.xyuanw.util.picturepicker;

import android.text.TextUtils;

public class StringUtils {

	/** null 或 "" 时为 true */
	public static boolean isEmpty(String str) {
		// Length check only: a string of spaces is not empty.
		return TextUtils.isEmpty(str);
	}
}
