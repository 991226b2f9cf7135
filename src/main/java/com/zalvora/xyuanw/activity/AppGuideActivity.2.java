/*
 * Shows a swipeable sequence of full-screen guide images, one per drawable in pics, and leaves for
 * MainActivity when the last image is tapped. BaseActivity.onCreate runs initView before this
 * class sets the adapter, so pager exists by then. The adapter inflates one page per position and
 * uses that view itself as the page's key object.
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

import com.zalvora.xyuanw.R;
import com.umeng.analytics.MobclickAgent;

/** 引导界面 */
public class AppGuideActivity extends BaseActivity {
	private static final int[] pics = {R.drawable.app_guide1, R.drawable.app_guide2, R.drawable.app_guide3 };
	private ViewPager pager;
	private LinearLayout llIndicator;

	public class ViewPagerAdapter extends PagerAdapter {
		private int[] imagesRsId;

		public ViewPagerAdapter(int[] imgagesRsId) {
			this.imagesRsId = imgagesRsId;
		}

		private class ViewHold {
			private ImageView ivPic;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated without a parent. container.addView below attaches it, and
			// destroyItem removes the same view when the pager discards the page.
			View convertView = LayoutInflater.from(context).inflate(R.layout.item_vp_guide, null);
			ViewHold holder = new ViewHold();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.givPic);
			if (imagesRsId != null && imagesRsId.length > 0) {
				holder.ivPic.setImageResource(imagesRsId[position]);
			} 
			// Only the last page gets a tap handler. With the three drawables in pics, that is
			// index 2, and tapping it opens MainActivity and finishes this screen.
			if(position == imagesRsId.length - 1){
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
		public int getCount() {
			return imagesRsId.length;
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}



	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must come before setAdapter, because super.onCreate calls initView, which assigns
		// pager.
		super.onCreate(savedInstanceState);

		pager.setAdapter(new ViewPagerAdapter(pics));
	}

    public void toMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
        finish();
    }

	@Override
	void setLinstener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so Umeng analytics can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
