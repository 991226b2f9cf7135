/*
 * Shows a swipeable row of guide images and opens MainActivity when the last image is tapped.
 * BaseActivity.onCreate runs initView, which sets the layout and finds the ViewPager, so onCreate
 * here must call super before it attaches the adapter. The adapter builds one page per drawable id
 * and uses each page view as its own key. Resume and pause are passed on to MobclickAgent.
 */
package com.zalvora.xyuanw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.zalvora.xyuanw.R;

public class AppGuideActivity extends BaseActivity {

	private ViewPager pager;
	private LinearLayout llIndicator;
	/**
	 * The array order is the page order, and its length of three is what getCount returns.
	 */
	private static final int[] pics = { R.drawable.app_guide1,  R.drawable.app_guide2,R.drawable.app_guide3, };

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	protected void initData() {

	}

	@Override
	void setLinstener() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pager is non-null here only because super.onCreate has already run initView, so this
		// line throws a NullPointerException if it is moved above the super call.
		pager.setAdapter(new ViewPagerAdapter(pics));
	}

	public class ViewPagerAdapter extends PagerAdapter {
		private int[] imagesRsId;

		public ViewPagerAdapter(int[] imagesRsId) {
			this.imagesRsId = imagesRsId;
		}

		private class ViewHold {
			private ImageView ivPic;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			if (view == object) {
				return true;
			}
			return false;
		}

		@Override
		public int getCount() {
			return imagesRsId.length;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated with no parent, and addView below attaches it; context is this
			// activity, set in BaseActivity.onCreate.
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.item_vp_guide, null);
			ViewHold holder = new ViewHold();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.givPic);
			if (imagesRsId != null && imagesRsId.length > 0) {
				holder.ivPic.setImageResource(imagesRsId[position]);
			}
			// the last guide page leads on to the main screen
			if (position == imagesRsId.length - 1) {
				holder.ivPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toMainActivity(context);
					}
				});
			}
			container.addView(convertView);
			return convertView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
	
	public void toMainActivity(Context context){
		context.startActivity(new Intent(context,MainActivity.class));
		// finish removes the guide from the back stack, so Back from MainActivity does not return
		// here.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
