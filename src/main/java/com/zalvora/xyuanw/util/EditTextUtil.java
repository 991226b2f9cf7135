/*
 * Keeps a price field to at most two decimal places and puts a zero before a leading dot. The rule
 * runs once at setup and again on every later edit.
 */
package com.zalvora.xyuanw.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 金额输入框: 小数点后最多两位, 以 "." 开头时补 "0"
 */
public class EditTextUtil {

	/**
	 * Weak keys mark the fields that already have the watcher, so repeat calls add no second one
	 * and the map does not keep a field alive.
	 */
	private static final Map<EditText, Boolean> watched = new WeakHashMap<EditText, Boolean>();

	/**
	 * 立即把现有文字整理成金额格式, 并 (每个输入框只一次) 加上同样规则的 TextWatcher
	 */
	public static void setPricePoint(final EditText editText) {
		fix(editText.getText());
		if (watched.containsKey(editText)) {
			return;
		}
		watched.put(editText, Boolean.TRUE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				fix(s);
			}
		});
	}

	private static void fix(Editable s) {
		String text = s.toString();
		int dot = text.indexOf('.');
		// In "12.345" the dot is at 2 with three digits after it, so text from index 5 is cut,
		// leaving "12.34"; ".5" becomes "0.5". Edits made in afterTextChanged trigger it again,
		// and that pass finds nothing to change.
		if (dot >= 0 && text.length() - dot - 1 > 2) {
			s.delete(dot + 3, s.length());
		} else if (dot == 0) {
			s.insert(0, "0");
		}
	}
}
