/*
 * Shows the top-level categories in a grid; tapping one opens SecondCategoryActivity with that
 * category's id and name and closes this screen. The list lives in the shared
 * CommonData.First_Modules_Name_Online. initData uses it if it is already filled and otherwise
 * calls loadFromNet, which fills it, saves the raw JSON in preferences and binds the grid. Item
 * clicks index that same shared list, so the grid and the list must stay in step.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.FirstModuleAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstCategoryActivity extends BaseActivity {
	
	private Button backBtn;
	private TextView centerTitle;
	private GridView moduleGV;
	
	private FirstModuleAdapter mFirstModuleAdapter;
	
	private RelativeLayout loaddingRL;
	private RelativeLayout reloadRL;
	
	
	@Override
	void initView() {
		setContentView(R.layout.activity_first_module);
		
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		moduleGV = (GridView) findViewById(R.id.moduleGV);
		
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
		
	}

	
	@Override
	void initData() {
		centerTitle.setText("一级分类");
		mFirstModuleAdapter = new FirstModuleAdapter(context);
		// When an earlier load has already filled the list, the request is skipped entirely and
		// both state views are hidden.
		if(CommonData.First_Modules_Name_Online==null || CommonData.First_Modules_Name_Online.isEmpty()){
			loadFromNet();
		}else{
			mFirstModuleAdapter.setData(CommonData.First_Modules_Name_Online);
			moduleGV.setAdapter(mFirstModuleAdapter);
			reloadRL.setVisibility(View.GONE);
			loaddingRL.setVisibility(View.GONE);
		}
		
	}
	
	
	
	private void loadFromNet(){
		JSONObject params = new JSONObject();
		try {
			params.put("xx", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService mRequestDataService = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			
			@Override
			public void onRequestServerEnd(Object result) {
				// The loading view is hidden on every outcome. Only a thrown exception, such as a
				// missing result field or unparsable text, shows the reload view; a null result or
				// a code other than 1 leaves both views hidden.
				loaddingRL.setVisibility(View.GONE);
				try {
					if(result!=null){
						JSONObject  resultobj = new JSONObject(result.toString());
						int resultCode = resultobj.getInt("result");
						if(resultCode == 1 && resultobj.has("list")){
							String listJson = resultobj.getString("list");
							CommonData.First_Modules_Name_Online = DataUtils.jsonArrayToJSONList(listJson);
							// The raw list JSON is stored under json_first_category in
							// sp_root_json before the list is checked for being non-empty.
							SharedPreferencesUtils.saveStringPreference(context, "sp_root_json", "json_first_category", listJson);

							if(CommonData.First_Modules_Name_Online!=null && CommonData.First_Modules_Name_Online.size()>0){
								mFirstModuleAdapter.setData(CommonData.First_Modules_Name_Online);
								moduleGV.setAdapter(mFirstModuleAdapter);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					reloadRL.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onRequestServerBegin() {
				reloadRL.setVisibility(View.GONE);
				loaddingRL.setVisibility(View.VISIBLE);
			}
		});
		mRequestDataService.setParams("http://192.168.1.195/xyuanw/app/first_category.php",false, 1).execute(params);
	}
	
	
	
	@Override
	public void setLinstener() {
		backBtn.setOnClickListener(this);
		reloadRL.setOnClickListener(this);
		moduleGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Intent intent = new Intent(context, SecondCategoryActivity.class);
				intent.setAction("ACTION_SELECT_CATEGORY");
				// Position maps straight into the shared list, which is the list handed to the
				// adapter.
				JSONObject json = CommonData.First_Modules_Name_Online.get(position);
				try {
					intent.putExtra("catid", json.getInt("cat_id"));
					intent.putExtra("catname", json.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				// Finishing here removes this grid from the back stack, so going back from the
				// second-level screen skips it.
				finish();
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadRL:
			loadFromNet();
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	
}
