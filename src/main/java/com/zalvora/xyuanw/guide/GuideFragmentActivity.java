package com.zalvora.xyuanw.guide;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * 可显示浮层引导的 FragmentActivity: 页面布局被放进一个 FrameLayout, FloatGuideManager 把引导图层加在它上面
 * (它取 android.R.id.content 的第一个子 View 作为 FrameLayout)
 */
public class GuideFragmentActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		FrameLayout root = new FrameLayout(this);
		getLayoutInflater().inflate(layoutResID, root, true);
		super.setContentView(root);
	}
}
