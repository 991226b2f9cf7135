package com.zalvora.xyuanw.guide;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可显示浮层引导的 FragmentActivity: 页面布局被放进一个 FrameLayout, FloatGuideManager 把引导图层加在它上面
 * (它取 android.R.id.content 的第一个子 View 作为 FrameLayout)
 */
public class GuideFragmentActivity extends FragmentActivity {

	private FrameLayout root;

	@Override
	public void setContentView(int layoutResID) {
		root = new FrameLayout(this);
		getLayoutInflater().inflate(layoutResID, root, true);
		super.setContentView(root);
	}

	/** 换成另一个页面 View 时仍放在同一个 FrameLayout 的最底层, 已显示的引导图层留在它上面 */
	@Override
	public void setContentView(View view) {
		if (root == null) {
			root = new FrameLayout(this);
			super.setContentView(root);
		} else {
			root.removeViewAt(0);
		}
		root.addView(view, 0);
	}
}
