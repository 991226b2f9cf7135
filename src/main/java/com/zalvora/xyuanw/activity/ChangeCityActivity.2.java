/*
 * Lets the user pick a city from a list fetched from the server, either by tapping the full list
 * or by typing to filter it, and stores the chosen city's details in shared preferences. initData
 * builds both adapters and calls loadCities, whose callback fills cities and binds the hot-city
 * list. The text watcher then switches between the two list containers and rebuilds searchCities
 * through updateSearchList. Each list's item click maps its position back into the list behind it
 * and passes that JSON object to changeCity, which writes the preferences, raises
 * CommonData.isCityChange and closes the screen.
 */
package com.zalvora.xyuanw.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCityActivity extends BaseActivity {

	private Button backBtn;
	private TextView centerTitle;
	private EditText searchCityET;

	private RelativeLayout hotCitiesRL;
	private RelativeLayout searchListRL;
	private ListView hotCityListView;
	private ListView searchListview;

	private RelativeLayout loaddingRL;
	private RelativeLayout reloadRL;

	private CityAdapter mHotCityAdapter;
	private CityAdapter mSearchCityAdapter;
	/**
	 * Full city list from the last successful load; it stays null until then, and the text watcher
	 * ignores input while it is null or empty.
	 */
	private ArrayList<JSONObject> cities;
	/**
	 * Filtered subset of cities shown in the search list; the same list is cleared and refilled on
	 * every keystroke, so its positions match the search adapter's rows.
	 */
	private ArrayList<JSONObject> searchCities;

	
	@Override
	void initView() {
		setContentView(R.layout.activity_change_city);

		backBtn = (Button) findViewById(R.id.back);

		centerTitle = (TextView) findViewById(R.id.centerTitle);
		searchCityET = (EditText) findViewById(R.id.searchCityET);
		searchCityET.setFocusable(false);//使得界面一打开不会出现软键盘
		// Focus is still allowed once the user touches the field, so typing works after the first
		// tap.
		searchCityET.setFocusableInTouchMode(true);
		searchListview = (ListView) findViewById(R.id.searchListview);
		hotCityListView = (ListView) findViewById(R.id.hotCityListView);
		hotCitiesRL = (RelativeLayout) findViewById(R.id.hotCitiesRL);
		searchListRL = (RelativeLayout) findViewById(R.id.searchListRL);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
		
	}

	/**
	 * Uses centerTitle, so it depends on initView having already looked up the views.
	 */
	@Override
	void initData() {
		centerTitle.setText("切换城市");
		mHotCityAdapter = new CityAdapter(context);
		mSearchCityAdapter = new CityAdapter(context);
		searchCities = new ArrayList<JSONObject>();
		
		loadCities();
	}

	/**
	 * Sends one request with an empty id and shows the loading view until the callback runs; the
	 * reload view's click calls it again, so each call starts a fresh request.
	 */
	private void loadCities(){
		JSONObject params = new JSONObject();
		try {
			params.put("id", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService mRequestDataService = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			
			@Override
			public void onRequestServerEnd(Object result) {
				// The loading view is hidden first so that it disappears on every outcome,
				// including a failed parse.
				loaddingRL.setVisibility(View.GONE);
				if(result!=null){
					JSONObject resultObj;
					try {
						resultObj = new JSONObject(result.toString());
						int code = resultObj.getInt("result");
						// Only result 1 with a non-empty list binds the hot-city list; any other
						// code, an empty list or a null result shows the reload view instead. A
						// JSONException is only printed, which leaves the reload view hidden.
						if(code==1){
							cities = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
							if(cities!=null && cities.size()>0){
								mHotCityAdapter.setData(cities);
								hotCityListView.setAdapter(mHotCityAdapter);
							}else {
								reloadRL.setVisibility(View.VISIBLE);
							}
						}else {
							reloadRL.setVisibility(View.VISIBLE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					reloadRL.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequestServerBegin() {
				loaddingRL.setVisibility(View.VISIBLE);
				// Hides the reload view so that a retry never shows it alongside the loading view.
				reloadRL.setVisibility(View.GONE);
			}
		});
		
		mRequestDataService.setParams("http://192.168.1.195/xyuanw/app/city.php", false, -1).execute(params);
	}
	
	
	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		reloadRL.setOnClickListener(this);
		searchCityET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text typed before cities has loaded is ignored, so the hot list stays visible
				// and the search list is left unchanged.
				if(cities!=null && cities.size()>0){
					if(TextUtils.isEmpty(s)){
						hotCitiesRL.setVisibility(View.VISIBLE);
						searchListRL.setVisibility(View.GONE);
						// Passing null empties searchCities, so the hidden search list keeps no
						// stale matches.
						updateSearchList(null);
					}else {
						hotCitiesRL.setVisibility(View.GONE);
						searchListRL.setVisibility(View.VISIBLE);
						updateSearchList(s.toString());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		hotCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
				// Position indexes cities directly because the hot adapter was given that same
				// list.
				changeCity(cities.get(position));
			}
		});
		
		searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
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
		}
	}
	
	
	/**
	 * Preferences are rewritten only when the city name differs from the stored one; the toast,
	 * the CommonData.isCityChange flag and finish run even for the same city. If a key is missing,
	 * getString throws, the writes after it are skipped, the exception is printed and the screen
	 * still closes.
	 */
	private void changeCity(JSONObject city){
		try {
			String cityName = city.getString("city");
			String oldCity = SharedPreferencesUtils.getStringPreference(context, "sp_root_location", "sp_location_city", "");
			if(!TextUtils.equals(cityName, oldCity)){
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_city", cityName);
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_city_id", city.getString("cityid"));
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_province", city.getString("province"));
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_province_id", city.getString("provinceid"));
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_site", city.getString("name"));
				SharedPreferencesUtils.saveStringPreference(context, "sp_root_location", "sp_location_site_id", city.getString("site_id"));
			}
			ViewTools.showLongToast(context, "已切换至"+city.getString("city"));
			CommonData.isCityChange = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
	
	/**
	 * Matching is a plain substring test on each city's whole JSON text, so a key can match any
	 * field name or value, not just the city name. For example, typing "city" matches every entry
	 * that has a city key. The adapter is set again each time so that the list redraws with the
	 * new contents.
	 */
	private void updateSearchList(String key){
		searchCities.clear();
		if(key!=null){
			for(JSONObject city : cities){
				if(city.toString().contains(key)){
					searchCities.add(city);
				}
			}
		}
		mSearchCityAdapter.setData(searchCities);
		searchListview.setAdapter(mSearchCityAdapter);
	}

}
