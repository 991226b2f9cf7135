/*
 * Shows the trade types of a category chosen on an earlier screen and passes the chosen type on to
 * the wish form. initData reads catid, catname and title from the launching Intent, and loadData
 * then posts the catid to the server. The reply's list array replaces datas and fills the adapter.
 * A loading dialog is created when the request begins and dismissed on every outcome of the end
 * callback. Tapping a row forwards the category extras, plus that row's id, name and fieldtable,
 * to AddWishActivity.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.AddTradeTypeAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.zoom.PublicWay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTradeTypeActivity extends BaseActivity {

	private final static String tag = "AddTradeTypeActivity";
	
	private Button backBtn;
	private TextView centerTitle;
	private ListView tradetypelistView;
	private AddTradeTypeAdapter mAddTradeTypeAdapter;
	/**
	 * Each successful load replaces this list outright; item clicks index into it by list
	 * position, so it has to stay the same list the adapter was given.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	private Dialog progressDialog = null;
	private int catid;
	private String catname;
	private String title;
	
	@Override
	void initView() {
		setContentView(R.layout.activity_add_tradetype);
		
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		tradetypelistView = (ListView) findViewById(R.id.tradetypelistView);
		// Registering here lets AddWishActivity finish this screen too once a wish is published.
		PublicWay.activityWishList.add(this);
	}

	@Override
	void initData() {
		centerTitle.setText("请选择交易类型");
		Intent intent = getIntent();
		
		// A missing extra gives -1, and that value is still sent to the server as catid.
		catid = intent.getIntExtra("catid", -1);
		catname = intent.getStringExtra("catname");
		title = intent.getStringExtra("title");
		
		mAddTradeTypeAdapter = new AddTradeTypeAdapter(context);
		loadData(catid);
	}
	
	private void loadData(int catid){
		
		JSONObject params = new JSONObject();
		try {
			params.put("catid", catid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The end callback dismisses progressDialog, which is only assigned in
		// onRequestServerBegin, so begin has to run before end.
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			
			@Override
			public void onRequestServerEnd(Object result) {
				if(result != null){
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if(resultObj.getInt("result") == 1){
							// Success needs result equal to 1 and a list string holding a JSON
							// array; an empty or null list leaves the adapter untouched.
							datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
							if(datas != null && datas.size() > 0){
								// Every branch after a non-null result dismisses the dialog. When
								// the result is null the dialog is dismissed as well.
								progressDialog.dismiss();
								mAddTradeTypeAdapter.setData(datas);
								tradetypelistView.setAdapter(mAddTradeTypeAdapter);
							}else{
								progressDialog.dismiss();
							}
						}else{
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						progressDialog.dismiss();
						e.printStackTrace();
					}
				}else{
					progressDialog.dismiss();
				}
			}
			
			@Override
			public void onRequestServerBegin() {
				progressDialog = AlertDialog.createLoadingDialog(context, "正在加载...", true);
		    	progressDialog.show();
			}
		}).setParams("http://www.wishapp.example/app-tradetype.html", false, -1).execute(params);
		
	}

	@Override
	public void setLinstener() {
		backBtn.setOnClickListener(this);
		tradetypelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, AddWishActivity.class);
				try {
					intent.putExtra("catid", catid);
					intent.putExtra("catname", catname);
					// Position maps straight into datas because the adapter holds the same list. A
					// missing key throws JSONException, which is only logged, and the activity
					// still starts with whatever extras were put before it.
					intent.putExtra("ttid", datas.get(position).getInt("id"));
					intent.putExtra("ttname", datas.get(position).getString("name"));
					intent.putExtra("wishfieldtable", datas.get(position).getString("fieldtable"));
					intent.putExtra("title", title);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadRL:
			loadData(catid);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackEvent = false;
		// The back key finishes and is consumed; every other key returns false without calling
		// super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			isBackEvent = true;
		}
		return isBackEvent;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainActivity.isHint=false;
		MobclickAgent.onResume(this);     //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
