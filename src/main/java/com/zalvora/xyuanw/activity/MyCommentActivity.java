/*
 * Shows three fragment pages in a ViewPager under three tab labels, with an underline image that
 * slides to the selected tab, plus a two-way toggle that stores "1" or "2" as the "type" value
 * under "pinglun" in shared preferences. onCreate resets that value to "1" and then runs
 * InitWidth, InitTextView and InitViewPager in that order, because the page listener relies on the
 * tab positions and views those first two set up. Selecting a page, by swiping or by tapping its
 * tab, refreshes that page's fragment, recolours the tabs and animates the underline from the old
 * tab to the new one. Flipping the toggle refreshes all three fragments.
 */
package com.zalvora.xyuanw.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.MyFragmentPagerAdapter;
import com.zalvora.xyuanw.fragment.Fragment1;
import com.zalvora.xyuanw.fragment.Fragment2;
import com.zalvora.xyuanw.fragment.Fragment3;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;

import java.util.ArrayList;

public class MyCommentActivity extends FragmentActivity {
	private static final String TAG = "MainActivity";
	private Resources resources;
	private TextView tvTabActivity, tvTabGroups, tvTabFriends, yuelaotv,
			xuyuanrentv;
	private ImageView ivBottomLine, backimageview;
	private int bottomLineWidth;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	private Fragment1 Fragment1 = new Fragment1();
	private Fragment2 Fragment2 = new Fragment2();
	private Fragment3 Fragment3 = new Fragment3();
	/**
	 * Index of the last selected page. onPageSelected reads it to choose where the underline
	 * animation starts.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int offset = 0;// 动画图片偏移量
	/**
	 * Pixel x positions of the second and third tabs, set in InitWidth as one third and two thirds
	 * of the screen width.
	 */
	private int position_one;// 偏移量
	private int position_two;// 偏移量
	/**
	 * Taken from the launching intent. When true the pager opens on the third page instead of the
	 * first.
	 */
	private boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycommentactivity);
		resources = getResources();
		flag = getIntent().getBooleanExtra("flag", false);
		// Every creation resets the stored type to "1", so the first toggle's listener does
		// nothing until the second toggle has been chosen.
		SharedPreferencesUtils.saveStringPreference(getApplicationContext(),
				"pinglun", "type", "1");
		InitWidth();
		InitTextView();
		InitViewPager();
	}

	/**
	 * 头标点击监听
	 */
	private void InitTextView() {
		tvTabActivity = (TextView) findViewById(R.id.tv_tab_activity);
		tvTabGroups = (TextView) findViewById(R.id.tv_tab_groups);
		tvTabFriends = (TextView) findViewById(R.id.tv_tab_friends);
		backimageview = (ImageView) findViewById(R.id.backimageview);

		yuelaotv = (TextView) findViewById(R.id.yuelaotv);
		// Acts only when the stored type is "2". It stores "1" after the read and before the three
		// refresh calls, then swaps both backgrounds and text colours. Tapping the side already
		// chosen does nothing.
		yuelaotv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SharedPreferencesUtils.getStringPreference(
						getApplicationContext(), "pinglun", "type", "1")
						.equals("2")) {
					SharedPreferencesUtils.saveStringPreference(
							getApplicationContext(), "pinglun", "type", "1");
					Fragment1.refresh();
					Fragment2.refresh();
					Fragment3.refresh();
					yuelaotv.setBackgroundResource(R.drawable.commenttitlezuo);
					xuyuanrentv
							.setBackgroundResource(R.drawable.commenttitleyoutouming);
					yuelaotv.setTextColor(Color.parseColor("#ffffff"));
					xuyuanrentv.setTextColor(Color.parseColor("#fcb64c"));
				}
			}
		});
		// Assigned after the listener above refers to it. Clicks can only arrive after
		// InitTextView returns, so the field is set by then.
		xuyuanrentv = (TextView) findViewById(R.id.xuyuanrentv);
		xuyuanrentv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SharedPreferencesUtils.getStringPreference(
						getApplicationContext(), "pinglun", "type", "1")
						.equals("1")) {
					SharedPreferencesUtils.saveStringPreference(
							getApplicationContext(), "pinglun", "type", "2");
					Fragment1.refresh();
					Fragment2.refresh();
					Fragment3.refresh();
					yuelaotv.setBackgroundResource(R.drawable.commenttitlezuotouming);
					xuyuanrentv.setBackgroundResource(R.drawable.commenttitleyou);
					yuelaotv.setTextColor(Color.parseColor("#fcb64c"));
					xuyuanrentv.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		});

		backimageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyCommentActivity.this.finish();
			}
		});
		// Each tab only moves the pager. The colour and underline updates come from
		// MyOnPageChangeListener.onPageSelected.
		tvTabActivity.setOnClickListener(new MyOnClickListener(0));
		tvTabGroups.setOnClickListener(new MyOnClickListener(1));
		tvTabFriends.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();

		fragmentsList.add(Fragment1);
		fragmentsList.add(Fragment2);
		fragmentsList.add(Fragment3);
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		// The flag is cleared after use, so only this first setup honours it.
		if (flag) {
			System.out.println("flag:2");
			mPager.setCurrentItem(2);
			flag = false;
		} else {
			System.out.println("flag:0");
			mPager.setCurrentItem(0);
		}
		// The listener is attached after setCurrentItem, so the initial selection is not reported
		// to it and currIndex stays 0.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化滚动条的宽度和位移
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		Log.d(TAG, "cursor imageview width=" + bottomLineWidth);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: screenW 1080 and bottomLineWidth 100 give (360 - 100) / 1.5 = 173.33, truncated
		// to 173.
		offset = (int) ((screenW / 3.0 - bottomLineWidth) / 1.5);
		Log.i(TAG, "offset=" + offset);
		// With screenW 1080, position_one is 360 and position_two is 720, the left edges of tabs
		// two and three.
		position_one = (int) (screenW / 3.0);
		position_two = position_one * 2;
		LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) ivBottomLine
				.getLayoutParams();
		ps.width = screenW / 3;
		ivBottomLine.setLayoutParams(ps);
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Refreshes the selected page's fragment and dims the previous tab using the old
		 * currIndex. It then brightens the new tab and builds a horizontal translation between the
		 * two tab positions.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			System.out.println("\u60a8\u9009\u62e9\u4e86fragment\uff1a" + arg0);
			switch (arg0) {
			case 0:
				Fragment1.refresh();
				if (currIndex == 1) {
					// TranslateAnimation deltas are pixel offsets from the view's laid-out
					// position, which stays at x = 0. Every start and end is therefore 0,
					// position_one or position_two.
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tvTabGroups.setTextColor(resources
							.getColor(R.color.lightwhite));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					tvTabFriends.setTextColor(resources
							.getColor(R.color.lightwhite));
				}
				tvTabActivity.setTextColor(resources.getColor(R.color.white));
				break;
			case 1:
				Fragment2.refresh();
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
					tvTabActivity.setTextColor(resources
							.getColor(R.color.lightwhite));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					tvTabFriends.setTextColor(resources
							.getColor(R.color.lightwhite));
				}
				tvTabGroups.setTextColor(resources.getColor(R.color.white));
				break;
			case 2:
				Fragment3.refresh();
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_two, 0, 0);
					tvTabActivity.setTextColor(resources
							.getColor(R.color.lightwhite));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
					tvTabGroups.setTextColor(resources
							.getColor(R.color.lightwhite));
				}
				tvTabFriends.setTextColor(resources.getColor(R.color.white));
				break;
			}
			// Updated only after the switch, because the branches above must see the previous
			// page.
			currIndex = arg0;
			// The animation stays null when the reselected page equals currIndex, so nothing
			// moves. Otherwise setFillAfter(true) keeps the line at its end point once the 300 ms
			// run ends.
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
		}

	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
}
