/*
 * Base for these screens. onCreate stores the activity in context, then calls initView,
 * setLinstener and initData in that order, so listeners attach to views that already exist and
 * data loads last.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	// 全局Context
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		initView();
		setLinstener();
		initData();
	}

	/**
	 * 布局控件初始化
	 */
	abstract void initView();

	abstract void initData();

	abstract void setLinstener();

	@Override
	public void onClick(View v) {
	}
}
