/*
 * Lets the user pick a city from a server-supplied list, either by tapping it in the full list or
 * by typing a keyword that filters it. The list is fetched on start and again from the reload
 * panel. While loading, a loading panel shows, and an empty or failed result reveals the reload
 * panel. Typing switches between the full list and the filtered matches held in searchCities.
 * Tapping an entry in either list stores the city in preferences, updates shared values in
 * CommonData and closes the screen.
 */
package com.zalvora.xyuanw.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.CityAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCityActivity extends BaseActivity {
	
	private final static String tag = ChangeCityActivity.class.getSimpleName();
	
	private Button backBtn,search;
	private TextView centerTitle;
	private EditText searchCityET;
	private ListView searchListview, hotCityListView; 
	private RelativeLayout hotCitiesRL, searchListRL, loaddingRL, reloadRL;
	private CityAdapter mSearchCityAdapter, mHotCityAdapter;
	/**
	 * cities stays null until a load returns entries; searchCities holds the current filter
	 * matches and is rebuilt on each keystroke.
	 */
	private ArrayList<JSONObject> searchCities, cities;
	
	@Override
	void initView() {
		setContentView(R.layout.activity_changecity);
		backBtn = (Button) findViewById(R.id.back);
		search=(Button) findViewById(R.id.search);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		searchCityET = (EditText) findViewById(R.id.searchCityET);
		searchCityET.setFocusable(false);
		searchCityET.setFocusableInTouchMode(true); 
		searchListview = (ListView) findViewById(R.id.searchListview);
		hotCityListView = (ListView) findViewById(R.id.hotCityListView);
		hotCitiesRL = (RelativeLayout) findViewById(R.id.hotCitiesRL);
		searchListRL = (RelativeLayout) findViewById(R.id.searchListRL);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
	}

	@Override
	void initData() {
		centerTitle.setText("切换城市");
		// The title was set to this text on the line above, so the search button is hidden.
		if(centerTitle.getText().toString().trim().equals("切换城市")){
			search.setVisibility(View.GONE);
		}
		mHotCityAdapter = new CityAdapter(context);
		mSearchCityAdapter = new CityAdapter(context);
		searchCities = new ArrayList<JSONObject>();
		loadCities();
	}
	
	// 获取城市信息
	private void loadCities(){
		JSONObject params = new JSONObject();
			try {
				params.put("id", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerEnd(Object result) {
					loaddingRL.setVisibility(View.GONE);
					if(result!=null){
						try {
							JSONObject resultObj=new JSONObject(result.toString());
							if(resultObj.getInt("result")==1){
								JSONObject resultObjlist=new JSONObject(resultObj.getString("list").toString());
								System.out.println(resultObjlist);
								// For each key of CommonData.key that is present in the response,
								// its string value is passed to DataUtils together with the
								// current list, and cities is replaced by the returned list.
								for(int i=0;i<CommonData.key.length;i++){
									if(resultObjlist.has(CommonData.key[i])){
										cities=DataUtils.jsonArrayToJSONListForCityList(cities,resultObjlist.getString(CommonData.key[i]),CommonData.key[i]);
									}
								}
								// An empty result shows the reload panel instead of an empty list.
								if(cities != null && cities.size() > 0){
									mHotCityAdapter.setData(cities);
									hotCityListView.setAdapter(mHotCityAdapter);
								}else{
									reloadRL.setVisibility(View.VISIBLE);
								}
							}else{
								reloadRL.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							// On a parse error the loading panel is already hidden and the reload
							// panel stays hidden.
							e.printStackTrace();
						}
					}else{
						reloadRL.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onRequestServerBegin() {
					// Hiding the reload panel here keeps a retry from showing both panels at once.
					loaddingRL.setVisibility(View.VISIBLE);
					reloadRL.setVisibility(View.GONE);
				}
			}).setParams("http://www.app-host.example/app-citylist.html",false,-1).execute(params);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		reloadRL.setOnClickListener(this);
		searchCityET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Typing does nothing until cities has loaded. Clearing the field brings back the
				// full list and empties the search list.
				if(cities != null && cities.size() > 0){
					if(TextUtils.isEmpty(s)){
						hotCitiesRL.setVisibility(View.VISIBLE);
						searchListRL.setVisibility(View.GONE);
						updateSearchList(null);
					}else{
						hotCitiesRL.setVisibility(View.GONE);
						searchListRL.setVisibility(View.VISIBLE);
						updateSearchList(s.toString());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		hotCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
				// Positions index cities, the same list given to the full-list adapter.
				Log.i("hotCityListView", "选择的城市："+cities.get(position));
				changeCity(cities.get(position));
			}
		});
		searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,View view, int position, long id) {
				Log.i("searchListview", "选择的城市："+searchCities.get(position));
				// Positions index searchCities, the list last given to the search adapter.
				changeCity(searchCities.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadRL:
			loadCities();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 *@param city 新的城市
	 *@category 改变城市
	 */
	private void changeCity(JSONObject city){
		try {
			String cityName=city.getString("city");
			// Location preferences are written only when the chosen name differs from the stored
			// city; the toast, the addr entry and the CommonData values are set either way.
			if(!TextUtils.equals(cityName, SharedPreferencesUtils.getStringPreference(context, "sp_root_location", "sp_location_city", ""))){
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_city",cityName);
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_city_id",city.getString("cityid"));
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_province",city.getString("province"));
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_province_id",city.getString("provinceid"));
			}
			ViewTools.showLongToast(context, "已切换至"+cityName);
			SharedPreferencesUtils.saveStringPreference(context, "addr", "city",cityName);
			CommonData.isCityChange=true;
			// A missing site_id throws here, after the city-change flag has already been set.
			CommonData.siteid=city.getString("site_id");
			System.out.println("site_id = "+CommonData.siteid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after an exception, so the screen closes however far the saving got; a missing
		// field stops the remaining writes at the point where it is read.
		finish();
	}
	
	/**
	 *@param key 搜索的关键词
	 *@category 根据关键字更新搜索列表
	 */
	private void updateSearchList(String key){
		// A null key leaves the list empty, which is how a cleared field resets the search
		// results.
		searchCities.clear();
		if(key != null){
			for(JSONObject city:cities){
				// Looks for the key as a substring anywhere in the city's JSON text, field names
				// and values alike.
				if(city.toString().contains(key))
					searchCities.add(city);
			}
		}
		mSearchCityAdapter.setData(searchCities);
		// The adapter is attached again after every update.
		searchListview.setAdapter(mSearchCityAdapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the main screen's hint flag each time this screen becomes visible.
		MainActivity.isHint=false;
		// The analytics resume and pause calls are paired across onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
