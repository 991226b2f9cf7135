/*
 * Shows first-level categories fetched from the server in a grid and opens the next step when one
 * is tapped. initData starts the request, and the listener shows a loading dialog when it begins.
 * On a result of 1 with a list, the listener fills datas and binds the adapter to the grid. A tap
 * reads catid and catname from the datas entry at the tapped position. The 高额悬赏 category skips the
 * second-level screen and goes straight to trade types.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.AddFirstCategoryAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.zoom.PublicWay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFirstCategoryActivity extends BaseActivity{

	private Button backBtn;
	private TextView centerTitle;
	private GridView moduleGV;
	private AddFirstCategoryAdapter mAddFirstCategoryAdapter;
	private ArrayList<JSONObject> datas;
	private Dialog progressDialog = null;

	@Override
	void initView() {
		setContentView(R.layout.activity_add_first_category);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		
		moduleGV = (GridView) findViewById(R.id.moduleGV);
		// Adds this activity to the static PublicWay.activityWishList; nothing in this class
		// removes it.
		PublicWay.activityWishList.add(this);
	}

	@Override
	void initData() {
		centerTitle.setText("请选择一级分类");
		datas = new ArrayList<JSONObject>();
		mAddFirstCategoryAdapter = new AddFirstCategoryAdapter(context);
		loadFromNet();
	}
	private void loadFromNet(){
		// The request body is a JSON object with a single key whose value is an empty string.
		JSONObject params = new JSONObject();
		try {
			params.put("xx", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				System.out.println("devtag2:"+result);
				// progressDialog is assigned only in onRequestServerBegin, hence the null check
				// before dismissing.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result != null) {
					try {
						JSONObject resultObj= new JSONObject(result.toString());
						// Any result other than 1, or a missing list, leaves the grid without an
						// adapter and the previous datas in place.
						if(resultObj.getInt("result")==1){
							if(resultObj.has("list")){
								progressDialog.dismiss();
								// Replaces datas wholesale, so a reload discards the old list
								// before the adapter is given the new one.
								datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
								System.out.println("datas >>>>> "+datas);
								mAddFirstCategoryAdapter.setData(datas);
								moduleGV.setAdapter(mAddFirstCategoryAdapter);
							}
							
						}
					} catch (Exception e) {
						progressDialog.dismiss();
						e.printStackTrace();
					}
				}

			}
			
			@Override
			public void onRequestServerBegin() {
				progressDialog = AlertDialog.createLoadingDialog(
						context, "正在加载...", true);
				progressDialog.show();
			}
		}).setParams("http://www.api-host.example/app-firstcategory2.html", false, -1).execute(
				params);
	}
	
	@Override
	public void setLinstener() {
		backBtn.setOnClickListener(this);
		
		moduleGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Position is used as an index into datas, the same list handed to the
					// adapter; a JSONException from a missing key is only logged.
					if(datas.get(position).getString("catname").equals("高额悬赏") ){
							Intent intent = new Intent(AddFirstCategoryActivity.this,AddTradeTypeActivity.class);
							intent.putExtra("catid",datas.get(position).getInt("catid"));
							intent.putExtra("catname",datas.get(position).getString("catname"));
							intent.putExtra("title","高额悬赏");
							startActivity(intent);
					}else{
						Intent intent = new Intent(AddFirstCategoryActivity.this,AddSecondCategoryActivity.class);
						intent.putExtra("catid",datas.get(position).getInt("catid"));
						intent.putExtra("catname",datas.get(position).getString("catname"));
						startActivity(intent);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
		default:
			break;
		}
		
	}
	
	/**
	 * 捕获返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and consumes the event; other keys return false without
		// reaching super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the static MainActivity.isHint flag each time this screen comes to the front.
		MainActivity.isHint = false;
		// Umeng session tracking needs onResume and onPause paired, which onPause below supplies.
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
