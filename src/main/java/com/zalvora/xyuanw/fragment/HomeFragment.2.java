/*
 * Builds the home screen: an image banner that advances by itself, a row of page dots, category
 * tiles, a search entry and a city picker. initView must run before initListener and initData,
 * because both use the views it looks up. initData loads the banner items and adds one dot per
 * item. It also starts a repeating post that sends CHANGE_ADD_IMG to mHandler. mHandler moves the
 * pager to currentPosition, and onPageSelected writes that same field, so a user swipe changes
 * where the timer continues. The city label is read from the "sp_root_location" preferences, and
 * setLocation and changeCity write it back there.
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

import com.baidu.location.BDLocation;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.CategoryDetailActivity;
import com.zalvora.xyuanw.activity.ChangeCityActivity;
import com.zalvora.xyuanw.activity.SearchActivity;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.util.BaseTools;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private ViewPager addPager;
	private LinearLayout dotLL;
	private RelativeLayout addRL,searchRL,houseRL,friendsRL,carsRL,jobsRL,
		tiaozhaoRL,projectRL,marryRL,foodsRL,lifesRL,personalRL,collectionRL,
		selectedCityRL;
	private TextView cityName;
	private List<JSONObject> addDatas;
	private AddPagerAdapter mPageAdapter;
	private String oldCity,oldCityId;
	/**
	 * Virtual pager index used by the timer; it lies in the 0 to getCount() range, not the item
	 * range.
	 */
	private int currentPosition ;
	public static final int CHANGE_ADD_IMG = 1;
	/**
	 * Delay in milliseconds between automatic banner advances.
	 */
	public static final int REFRESH_TIME = 5000;
	/**
	 * Runs on the thread that created the fragment, so pager changes from the timer happen on that
	 * thread. It advances one page per CHANGE_ADD_IMG, incrementing after each move.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case CHANGE_ADD_IMG:
				if(currentPosition > mPageAdapter.getCount()){
					currentPosition = 0;
				}
				addPager.setCurrentItem(currentPosition);
				currentPosition ++;
				break;
			}
		};
	};
	
	@Override
	public View initView() {
		View v = inflater.inflate(R.layout.fragment_first, null);
		addPager = (ViewPager)v.findViewById(R.id.addPager);
		dotLL = (LinearLayout)v.findViewById(R.id.dotLL);
		addRL = (RelativeLayout)v.findViewById(R.id.addRL);
		searchRL = (RelativeLayout)v.findViewById(R.id.searchRL);
		houseRL = (RelativeLayout)v.findViewById(R.id.houseRL);
		friendsRL = (RelativeLayout)v.findViewById(R.id.friendsRL);
		carsRL = (RelativeLayout)v.findViewById(R.id.carsRL);
		jobsRL = (RelativeLayout)v.findViewById(R.id.jobsRL);
		tiaozhaoRL = (RelativeLayout)v.findViewById(R.id.tiaozhaoRL);
		projectRL = (RelativeLayout)v.findViewById(R.id.projectRL);
		marryRL = (RelativeLayout)v.findViewById(R.id.marryRL);
		foodsRL = (RelativeLayout)v.findViewById(R.id.foodsRL);
		lifesRL = (RelativeLayout)v.findViewById(R.id.lifesRL);
		personalRL = (RelativeLayout)v.findViewById(R.id.personalRL);
		collectionRL = (RelativeLayout)v.findViewById(R.id.collectionRL);
		selectedCityRL = (RelativeLayout)v.findViewById(R.id.selectedCityRL);
		cityName = (TextView)v.findViewById(R.id.cityName);
		return v;
	}

	@Override
	public void initListener() {
		houseRL.setOnClickListener(this);
		friendsRL.setOnClickListener(this);
		carsRL.setOnClickListener(this);
		jobsRL.setOnClickListener(this);
		tiaozhaoRL.setOnClickListener(this);
		projectRL.setOnClickListener(this);
		marryRL.setOnClickListener(this);
		foodsRL.setOnClickListener(this);
		lifesRL.setOnClickListener(this);
		personalRL.setOnClickListener(this);
		collectionRL.setOnClickListener(this);
		searchRL.setOnClickListener(this);
		selectedCityRL.setOnClickListener(this);
		// Swipes and timer moves both land here, so currentPosition and the dots stay in step with
		// the visible page.
		addPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				for(int i=0;i<dotLL.getChildCount();i++){
					// Maps the virtual page to an item index. For example, position 1003 with 5
					// items gives 3, so the fourth dot is focused.
					if(position % addDatas.size() == i){
						dotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
					}else{
						dotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void initData() {
		oldCity = SharedPreferencesUtils.getStringPreference(context, "sp_root_location", "sp_location_city","");
		oldCityId = SharedPreferencesUtils.getStringPreference(context, "sp_root_location", "sp_location_city_id","");
		// Drops the last character of the stored city name. When nothing is stored, a fixed label
		// is shown instead.
		cityName.setText(TextUtils.isEmpty(oldCity)?"未知城市":oldCity.substring(0, oldCity.length() - 1));

		setAddAreaHeight();

		addDatas = getData();
		addDotView();
		mPageAdapter = new AddPagerAdapter(context);
		mPageAdapter.setData(addDatas);
		addPager.setAdapter(mPageAdapter);
		// start in the middle of the repeated pages so the banner can scroll both ways
		currentPosition = addDatas.size() * 200;
		addPager.setCurrentItem(currentPosition);
		// Reposts itself every REFRESH_TIME ms until the view is destroyed, so the banner keeps
		// advancing while the view lives.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(CHANGE_ADD_IMG);
				mHandler.postDelayed(this, REFRESH_TIME);
			}
		});
	}
	/**
	 * Creates one dot per banner item, so dot index i matches position % size in onPageSelected.
	 * The size and margins are raw pixels, not dp. All dots share one params object.
	 */
	private void addDotView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
		params.setMargins(5, 5, 5, 5);
		for(int i=0;i<addDatas.size();i++){
			View dotview = LayoutInflater.from(context).inflate(R.layout.item_dot, null);
			dotview.setId(i);
			dotview.setTag(i);
			dotview.setLayoutParams(params);
			dotLL.addView(dotview);
		}
	}
	/**
	 * Makes the banner the full screen width and one fifth of the screen height. For example, a
	 * 1920 px tall screen gives 384 px. A 50 dp top margin is added above it.
	 */
	private void setAddAreaHeight() {
		int width = BaseTools.getScreenSize(getActivity())[0];
		int height = BaseTools.getScreenSize(getActivity())[1];
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width,height/5);
		rl.setMargins(0, BaseTools.getDpixel(getActivity(), 50), 0, 0);	
		addRL.setLayoutParams(rl);
	}
	/**
	 * Each item stores a drawable resource id under "img_url", which instantiateItem reads back
	 * with getInt. All puts happen before the addAll, so if a JSONException is thrown the list is
	 * returned empty.
	 */
	private List<JSONObject> getData(){
		List<JSONObject> datas = new ArrayList<JSONObject>();
		try {
			JSONObject object1 = new JSONObject();
			object1.put("img_url", R.drawable.add_test1);
			JSONObject object2 = new JSONObject();
			object2.put("img_url", R.drawable.add_test2);
			JSONObject object3 = new JSONObject();
			object3.put("img_url", R.drawable.add_test3);
			JSONObject object4 = new JSONObject();
			object4.put("img_url", R.drawable.add_test4);
			JSONObject object5 = new JSONObject();
			object5.put("img_url", R.drawable.add_test5);
			Collections.addAll(datas, object1,object2,object3,object4,object5);
		} catch (JSONException e) {e.printStackTrace();}
		return datas;
	}
	@Override
	public void onClick(View v) {
		// Stays -1 for search, the city picker and any tile without a case (personalRL included),
		// so no category screen is opened for those.
		int pos = -1;
		Intent toCategoryDetailIntent = new Intent(context,CategoryDetailActivity.class);
		switch (v.getId()) {
		case R.id.searchRL:
			startActivity(new Intent(context,SearchActivity.class));
			break;
		case R.id.selectedCityRL:
			startActivity(new Intent(context,ChangeCityActivity.class));
			break;
		case R.id.houseRL:
			pos = 0;
			break;
		case R.id.friendsRL:
			pos = 1;
			break;
		case R.id.carsRL:
			pos = 2;
			break;
		case R.id.jobsRL:
			pos = 3;
			break;
		case R.id.tiaozhaoRL:
			pos = 4;
			break;
		case R.id.projectRL:
			pos = 5;
			break;
		case R.id.marryRL:
			pos = 6;
			break;
		case R.id.foodsRL:
			pos = 7;
			break;
		case R.id.lifesRL:
			pos = 8;
			break;
		case R.id.collectionRL:
			pos = 9;
			break;
		}
		if(pos != -1){
			try {
				// pos indexes the online module list in tile order. If that list is null, the
				// category screen still opens, but without parent_id or parent_name extras.
				if(CommonData.First_Modules_Name_Online != null){
					toCategoryDetailIntent.putExtra("parent_id", CommonData.First_Modules_Name_Online.get(pos).getInt("cat_id"));
					toCategoryDetailIntent.putExtra("parent_name", CommonData.First_Modules_Name_Online.get(pos).getString("name"));
				}
			} catch (JSONException e) {e.printStackTrace();}
			startActivity(toCategoryDetailIntent);
		}
	}

	class AddPagerAdapter extends PagerAdapter{
		private Context context;
		private List<JSONObject> datas;

		public void setData(List<JSONObject> datas) {
			this.datas = datas;
		}
		public AddPagerAdapter(Context context) {
			this.context = context;
		}
		class ViewHolder{
			ImageView img;
		}
		@Override
		public int getCount() {
			// Multiplies the item count by 1000 to make a very long virtual strip. For example, 5
			// items give 5000 pages, which is what lets initData start in the middle. An empty
			// list yields 0 pages.
			return datas.isEmpty()?0:datas.size()*1000;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Matches because instantiateItem returns the page view itself as the key object.
			if(arg0 == arg1){
				return true;
			}
			return false;
		}
		/**
		 * Pages are removed from the container when the pager no longer keeps them.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflates a new view for every page; the ViewHolder is local and is not stored for
			// reuse.
			View convertView = LayoutInflater.from(context).inflate(R.layout.item_add_img, null);
			ViewHolder mViewHolder = new ViewHolder();
			mViewHolder.img = (ImageView)convertView.findViewById(R.id.addImg);
			try {
				// Wraps the virtual position back onto the data. For example, position 1007 with 5
				// items loads item 2.
				int resourseId = datas.get(position % datas.size()).getInt("img_url");
				mViewHolder.img.setBackgroundResource(resourseId);
			} catch (JSONException e) {e.printStackTrace();}
			container.addView(convertView);
			return convertView;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after use, so the label is re-read only once for each change. The
		// current label text is passed as the default in case the preference is missing. The last
		// character is dropped, as in initData.
		if(CommonData.isCityChange){
			String newCity = SharedPreferencesUtils.getStringPreference(context, "sp_root_location", "sp_location_city",cityName.getText().toString());
			cityName.setText(newCity.substring(0, newCity.length() - 1));
			CommonData.isCityChange = false;
		}
	}
	@Override
	public void onDestroyView() {
		// Removes the self-reposting runnable and any queued CHANGE_ADD_IMG. Without this, the
		// timer would keep driving addPager after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	private void setLocation(BDLocation location) {
		if(location != null){
			final String newCountry = location.getCountry();
			final String newCountryId = location.getCountryCode();
			final String newProvince = location.getProvince();
			final String newCity = location.getCity();
			final String newCityId = location.getCityCode();
			final String newStreet = location.getStreet();
			final String newStreetNum = location.getStreetNumber();
			// The dialog appears only when a non-empty city differs from both the stored name and
			// the stored id. A match on either one is treated as the same city.
			if(!TextUtils.isEmpty(newCity) && !TextUtils.equals(oldCity, newCity) && !TextUtils.equals(oldCityId, newCityId)){
				ViewTools.showViewDialog(context, "切换城市", "是否切换到"+newCity+"?", "切换", "取消", null, true,new ViewTools.DialogListener() {
					@Override
					public void confirm() {
						// Preferences are written first and then the label is updated. Only
						// confirming the dialog does either; cancelling leaves both unchanged.
						changeCity(newCountry,newCountryId,newProvince,newCity,newCityId,newStreet, newStreetNum);
						cityName.setText(newCity.substring(0, newCity.length() - 1));
					}
				});
			}
		}
	}
	private void changeCity(String newCountry,String newCountryId,String newProvince,String newCity,String newCityId,String newStreet,String newStreetNum){
		// Optional fields are saved only when non-empty, so earlier stored values are kept when
		// the location lacks them.
		if(!TextUtils.isEmpty(newStreet)){
			SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_street",newStreet);
		}
		if(!TextUtils.isEmpty(newStreetNum)){
			SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_street_number",newStreetNum);
		}
		// City name and id are always overwritten, even when empty, since initData and onResume
		// read them back.
		SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_city",newCity);
		SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_city_id",newCityId);
		if(!TextUtils.isEmpty(newCountry)){
			SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_country",newCountry);
		}
		if(!TextUtils.isEmpty(newCountryId)){
			SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_country_id",newCountryId);
		}
		if(!TextUtils.isEmpty(newProvince)){
			SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_province",newProvince);
		}
	}
}
