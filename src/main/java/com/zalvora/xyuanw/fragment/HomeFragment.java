/*
 * Drives the home screen: a banner ViewPager that auto-advances every five seconds, a row of dots
 * tracking the shown banner, category tiles that open CategoryDetailActivity with a category id
 * and name, and buttons for search and city selection. initView finds the views that initListener,
 * initData and onClick later use, so it must run first. The banner loops by giving the adapter a
 * thousand copies of the five-image list and starting well inside it; mHandler ticks and
 * onPageSelected both write currentPosition. The city label is static so setCity can change it,
 * and onResume reloads it from preferences when CommonData.isCityChange is set.
 */
package com.zalvora.xyuanw.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.CategoryDetailActivity;
import com.zalvora.xyuanw.activity.ChangeCityActivity;
import com.zalvora.xyuanw.activity.SearchActivity;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.util.BaseTools;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	public static final int REFRESH_TIME = 5000;
	public static final int CHANGE_ADD_IMG = 1;
	private ViewPager addPager;
	private LinearLayout dotLL;
	private AddPagerAdapter mPageAdapter;
	private List<JSONObject> addDatas;
	/**
	 * Virtual page index shared by the auto-advance ticks and onPageSelected; the image shown is
	 * this value modulo the ad count.
	 */
	private int currentPosition;
	private RelativeLayout addRL;

	private RelativeLayout tiaozhaoRL, projectRL, jobsRL, houseRL,// 爱●圆梦
			personalRL, friendsRL, studentRL,// 大学生
			carsRL, lifesRL,
			marryRL, foodsRL,
			searchRL, collectionRL;
	/**
	 * Static, so it holds the label from the most recent initView; setCity needs initView to have
	 * run, since cityName is assigned only there.
	 */
	private static TextView cityName;
	private RelativeLayout selectedCityRL; // 城市
	private String oldCity;
	private static final String tag = "HomeFragment";
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case CHANGE_ADD_IMG:
				// With five ads getCount is 5 × 1000 = 5000, so this reset fires only after
				// thousands of ticks carry the index past the end of the pages.
				if (currentPosition > mPageAdapter.getCount()) {
					currentPosition = 0;
				}
				// The page is shown before the increment, so ticks go 1000, 1001, 1002 and so on;
				// a manual swipe moves the count through onPageSelected.
				addPager.setCurrentItem(currentPosition);
				currentPosition++;
				break;

			}
		}
	};

	@Override
	public View initView() {
		View view = inflater.inflate(R.layout.fragment_main, null);
		addPager = (ViewPager) view.findViewById(R.id.addPager);
		dotLL = (LinearLayout) view.findViewById(R.id.dotLL);
		addRL = (RelativeLayout) view.findViewById(R.id.addRL);
		searchRL = (RelativeLayout) view.findViewById(R.id.searchRL);
		houseRL = (RelativeLayout) view.findViewById(R.id.houseRL);// 爱●圆梦
		friendsRL = (RelativeLayout) view.findViewById(R.id.friendsRL);
		carsRL = (RelativeLayout) view.findViewById(R.id.carsRL);
		studentRL = (RelativeLayout) view.findViewById(R.id.studentRL);
		jobsRL = (RelativeLayout) view.findViewById(R.id.jobsRL);
		tiaozhaoRL = (RelativeLayout) view.findViewById(R.id.tiaozhaoRL);
		projectRL = (RelativeLayout) view.findViewById(R.id.projectRL);
		marryRL = (RelativeLayout) view.findViewById(R.id.marryRL);
		foodsRL = (RelativeLayout) view.findViewById(R.id.foodsRL);
		lifesRL = (RelativeLayout) view.findViewById(R.id.lifesRL);
		personalRL = (RelativeLayout) view.findViewById(R.id.personalRL);
		collectionRL = (RelativeLayout) view.findViewById(R.id.collectionRL);
		selectedCityRL = (RelativeLayout) view
				.findViewById(R.id.selectedCityRL);
		cityName = (TextView) view.findViewById(R.id.cityName);

		return view;
	}

	@Override
	public void initListener() {
		houseRL.setOnClickListener(this);// 爱●圆梦
		friendsRL.setOnClickListener(this);// 活动
		carsRL.setOnClickListener(this);// 高额悬赏
		studentRL.setOnClickListener(this);// 大学生专区
		jobsRL.setOnClickListener(this);// 面试有财
		tiaozhaoRL.setOnClickListener(this);// 房屋
		projectRL.setOnClickListener(this);// 项目合作
		marryRL.setOnClickListener(this);
		foodsRL.setOnClickListener(this);// 餐饮
		lifesRL.setOnClickListener(this);// 许愿池
		personalRL.setOnClickListener(this);// 车辆
		collectionRL.setOnClickListener(this);// 收藏
		searchRL.setOnClickListener(this);// 搜索
		selectedCityRL.setOnClickListener(this);// 当前选择的城市
		addPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				for (int i = 0; i < dotLL.getChildCount(); i++) {
					// Maps the virtual page to a dot, e.g. page 1003 with five ads lights dot 3
					// (the fourth) and clears the rest.
					if (position % addDatas.size() == i) {
						dotLL.getChildAt(i).setBackgroundResource(
								R.drawable.dot_focused);
					} else {
						dotLL.getChildAt(i).setBackgroundResource(
								R.drawable.dot_normal);
					}

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void initData() {
		
		//初始城市
		oldCity = SharedPreferencesUtils.getStringPreference(context,
				"sp_root_location", "sp_location_city", "");
		// Falls back to "南宁" when no city has been saved.
		cityName.setText(TextUtils.isEmpty(oldCity) ? "南宁" : oldCity);
		
		setAddAreaHeight();
		// 广告
		addDatas = getData();
		// One dot per ad, so the dot count and the modulo in onPageSelected use the same size.
		addDotView();
		mPageAdapter = new AddPagerAdapter(context);
		mPageAdapter.setData(addDatas);
		addPager.setAdapter(mPageAdapter);
		
		// Starts 200 laps into the 1000-lap list (page 1000 of 5000 for five ads) so the user can
		// swipe backwards as well as forwards.
		currentPosition = addDatas.size() * 200;
		addPager.setCurrentItem(currentPosition);
		// The first tick runs right away, then each run re-posts itself every REFRESH_TIME ms (5
		// s). The callback is removed when the fragment's view is destroyed.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(CHANGE_ADD_IMG);
				mHandler.postDelayed(this, REFRESH_TIME);
			}
		});
	}

	private void addDotView() {
		// One params object is shared by all dots: 15 × 15 pixels with 5-pixel margins on each
		// side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.setMargins(5, 5, 5, 5);
		for (int i = 0; i < addDatas.size(); i++) {
			View dotview = LayoutInflater.from(context).inflate(
					R.layout.item_dot, null);
			// Id and tag are set to the dot's index, matching the index onPageSelected compares
			// against.
			dotview.setId(i);
			dotview.setTag(i);
			dotview.setLayoutParams(params);
			dotLL.addView(dotview);
		}

	}

	/**
	 * Sizes the banner to full screen width and one fifth of the screen height, e.g. 1920 → 384
	 * pixels, with a top margin from BaseTools.getDpixel for 50.
	 */
	private void setAddAreaHeight() {
		int screenWidth = BaseTools.getScreenSize(getActivity())[0];
		int screenHeight = BaseTools.getScreenSize(getActivity())[1];
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight / 5);
		params.setMargins(0, BaseTools.getDpixel(getActivity(), 50), 0, 0);
		addRL.setLayoutParams(params);
	}

	/**
	 * Builds the five banner entries, each holding a drawable resource id under img_url, which
	 * instantiateItem reads back with getInt.
	 */
	private List<JSONObject> getData() {
		List<JSONObject> datas = new ArrayList<JSONObject>();
		JSONObject json1, json2, json3, json4, json5;
		try {
			json1 = new JSONObject();
			json1.put("img_url", R.drawable.add_test1);
			json2 = new JSONObject();
			json2.put("img_url", R.drawable.add_test2);
			json3 = new JSONObject();
			json3.put("img_url", R.drawable.add_test3);
			json4 = new JSONObject();
			json4.put("img_url", R.drawable.add_test4);
			json5 = new JSONObject();
			json5.put("img_url", R.drawable.add_test5);
			Collections.addAll(datas, json1, json2, json3, json4, json5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Pages are built on demand and keyed by their own View, so isViewFromObject is an identity
	 * check and destroyItem simply removes that view.
	 */
	class AddPagerAdapter extends PagerAdapter {
		private Context context;
		private List<JSONObject> datas;

		public void setData(List<JSONObject> datas) {
			this.datas = datas;
		}

		public AddPagerAdapter(Context context) {
			this.context = context;

		}

		/**
		 * Repeats the list 1000 times to fake an endless loop; an empty list yields zero pages,
		 * which also keeps instantiateItem from taking a modulo by zero.
		 */
		@Override
		public int getCount() {
			return datas.isEmpty() ? 0 : datas.size() * 1000;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View convertView = LayoutInflater.from(context).inflate(
					R.layout.item_add_img, null);
			ViewHolder mViewHolder = new ViewHolder();
			mViewHolder.img = (ImageView) convertView.findViewById(R.id.addImg);
			int resourseId;
			try {
				// Maps the virtual position back to a real ad, e.g. position 1002 → index 2, the
				// third image.
				resourseId = datas.get(position % datas.size()).getInt(
						"img_url");
				mViewHolder.img.setBackgroundResource(resourseId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			container.addView(convertView);
			return convertView;
		}

		class ViewHolder {
			ImageView img;

		}

	}

	@Override
	public void onClick(View v) {
		Intent toCategoryDetailIntent = new Intent(context,
				CategoryDetailActivity.class);
		// index only flags that a category tile was matched; its value is not used beyond that.
		// Search and city return early, and an unmatched id leaves -1 so nothing starts.
		int index = -1;
		switch (v.getId()) {
		case R.id.houseRL:
			toCategoryDetailIntent.putExtra("catid", 16);
			toCategoryDetailIntent.putExtra("catname", "爱●圆梦");
			index = 0;
			break;

		case R.id.friendsRL:
			toCategoryDetailIntent.putExtra("catid", 11);
			toCategoryDetailIntent.putExtra("catname", "活动");
			index = 4;
			break;

		case R.id.carsRL:
			toCategoryDetailIntent.putExtra("catid", 419);
			toCategoryDetailIntent.putExtra("catname", "高额悬赏");
			index = 5;
			break;

		case R.id.foodsRL:
			toCategoryDetailIntent.putExtra("catid", 13);
			toCategoryDetailIntent.putExtra("catname", "餐饮");
			index = 3;
			break;

		case R.id.lifesRL:
			toCategoryDetailIntent.putExtra("catid", 10);
			toCategoryDetailIntent.putExtra("catname", "许愿池");
			index = 1;
			break;

		case R.id.personalRL:
			toCategoryDetailIntent.putExtra("catid", 14);
			toCategoryDetailIntent.putExtra("catname", "车辆");
			index = 7;
			break;

		case R.id.tiaozhaoRL:
			toCategoryDetailIntent.putExtra("catid", 15);
			toCategoryDetailIntent.putExtra("catname", "房屋");
			index = 6;
			break;

		case R.id.jobsRL:
			toCategoryDetailIntent.putExtra("catid", 17);
			toCategoryDetailIntent.putExtra("catname", "面试有财");
			index = 9;
			break;

		case R.id.projectRL:
			toCategoryDetailIntent.putExtra("catid", 18);
			toCategoryDetailIntent.putExtra("catname", "项目合作");
			index = 8;
			break;

		case R.id.studentRL:
			toCategoryDetailIntent.putExtra("catid", 407);
			toCategoryDetailIntent.putExtra("catname", "大学生专区");
			index = 2;
			break;

		case R.id.searchRL:
			Intent searchIntent = new Intent(context, SearchActivity.class);
			startActivity(searchIntent);
			return;
			
		case R.id.selectedCityRL:
			Intent changeCityIntent = new Intent(context, ChangeCityActivity.class);
			startActivity(changeCityIntent);
			return;
			
		default:
			break;
		}
		
		if (index != -1) {
			startActivity(toCategoryDetailIntent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the self-reposting banner runnable and any queued CHANGE_ADD_IMG, so no tick
		// touches the pager after its view is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads the saved city only when the flag is set, keeping the current label as the
		// default, then clears the flag so it applies once per change.
		if (CommonData.isCityChange) {
			String newCity = SharedPreferencesUtils.getStringPreference(context,
					"sp_root_location", "sp_location_city", cityName.getText().toString());
			cityName.setText(newCity);
			CommonData.isCityChange = false;
		}

	}
	
	/**
	 * 修改首页城市名称
	 * @param cityname
	 */
	public static void setCity(String cityname) {
		cityName.setText(cityname);
	}
}
