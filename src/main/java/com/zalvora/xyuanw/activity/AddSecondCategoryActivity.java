/*
 * Lists the second-level categories under the first-level category passed in the intent, and opens
 * the trade type screen for the chosen one. initData reads catid and catname, then looks up the
 * parent icon and adapter index through CommonData.CategoryOrders. It then starts two independent
 * requests: one for the category list, and one for the user record, whose groupid is kept in
 * authority. A tap on a row under the 面试有财 or 项目合作 parents is gated on authority: group 3 gets a
 * refusal dialog, any other non-empty value navigates, and a null or empty value does nothing.
 * Under other parents a tap navigates directly through clickTo.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.MoreClassifyAdapter;
import com.zalvora.xyuanw.adapter.MoreClassifyAdapterGv;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.zalvora.xyuanw.zoom.PublicWay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSecondCategoryActivity  extends BaseActivity{

	private final static String tag = "AddSecondCategoryActivity";
	private Button backBtn;
	private TextView centerTitle;
	private ListView myListView;
	private MoreClassifyAdapter moreClassifyAdapter;
	private MoreClassifyAdapterGv moreClassifyAdapterGv;
	/**
	 * Set from the category response; clickTo indexes into it by list position.
	 */
	private ArrayList<JSONObject> datas;
	/**
	 * Assigned in loadData's onRequestServerBegin, or in initData when catid is missing.
	 */
	private Dialog progressDialog = null;
	private TextView parentNameTv;
	private ImageView parentIcon;
	private String catname;
	private int catid;
	//用户权限(groupid)
	private String authority;
	//用户信息集合
	private JSONObject userresult;
	/**
	 * uid
	 */
	private int uid;
	@Override
	void initView() {
		setContentView(R.layout.activity_add_second_category);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		myListView = (ListView) findViewById(R.id.myListView);
		parentNameTv = (TextView) findViewById(R.id.parentName);
		parentIcon = (ImageView) findViewById(R.id.parentIcon);
		PublicWay.activityWishList.add(this);
	}

	@Override
	void initData() {
		System.out.println("\u6211\u88ab\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
		// Falls back to 0 when no uid is stored, and that 0 is sent unchanged in the user request.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
		//获取前一个页面传递过来的数据
		Intent intent = getIntent();
		// -1 marks a missing catid and is checked below before any request is sent.
		catid = intent.getIntExtra("catid", -1);
		catname =intent.getStringExtra("catname");

		centerTitle.setText(catname);
		parentNameTv.setText(catname);
		// Called ahead of the CategoryOrders lookups, which use catname to pick the
		// FIRST_MODULES_ICON entry and to seed the list adapter.
		CommonData.getFIRST_MODULES_NAME_DEFAULT();
		parentIcon.setBackgroundResource(CommonData.FIRST_MODULES_ICON[CommonData.CategoryOrders.get(catname)]);
		moreClassifyAdapter = new MoreClassifyAdapter(context,CommonData.CategoryOrders.get(catname));
		moreClassifyAdapterGv = new MoreClassifyAdapterGv(context);
		// Without a valid catid neither request is sent, so datas stays null and authority stays
		// unset.
		if(catid!=-1){
			loadData(catid);
			// Started right after loadData without waiting for it; until it succeeds authority is
			// null, so taps under the gated parents do nothing.
			loadUserData();
		}else{
			ViewTools.showLongToast(context, "未获取到相关分类");
			progressDialog = AlertDialog.createLoadingDialog(
					context, "正在加载...", true);
			progressDialog.show();
		}
	}
	
	//获取用户信息
		private void loadUserData() {
			JSONObject params = new JSONObject();
			try {
				params.put("uid", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerEnd(Object result) {
					if (result != null) {
						try {
							JSONObject resultJson = new JSONObject(result.toString());
							if (resultJson.has("result")) {
								// Only a result of 1 sets authority; the list field is a JSON
								// object string from which groupid is read.
								if (resultJson.getInt("result") == 1) {
									userresult = new JSONObject(resultJson.getString("list"));
									authority = userresult.getString("groupid");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onRequestServerBegin() {
				}
			}).setParams("http://www.api-host.example/app-gethuanxin.html", false, -1).execute(params);
			
		}
	

	private void loadData(int catid){
		
		JSONObject params = new JSONObject();
		try {
			params.put("catid", catid);
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerEnd(Object result) {
					// Dismisses without a null check, relying on onRequestServerBegin having
					// already created the dialog.
					progressDialog.dismiss();
					if (result != null) {
						try {
							JSONObject resultObj= new JSONObject(result.toString());
							if(resultObj.has("result")){
								if(resultObj.getInt("result")==1){
									if(resultObj.has("list")){
										progressDialog.dismiss();
										datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
										moreClassifyAdapter.setData(datas);
										moreClassifyAdapterGv.setData(datas);
										// Only moreClassifyAdapterGv is attached to the ListView,
										// so row positions index datas directly.
										myListView.setAdapter(moreClassifyAdapterGv);
									}
								}
							}
						} catch (JSONException e) {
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
			}).setParams("http://www.api-host.example/app-secondcategory.html", false, -1).execute(
					params);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
	
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				//通过一级分类的名称进行判断
				//1.如果一级分类名称为面试有财
				if(centerTitle.getText().toString().trim().equals("面试有财")){
						//对用户权限进行条件筛选
						if(authority!=null&&!authority.equals("")){
							//权限为3时进行提示
							if(authority.equals("3") ){
								// Refusal dialog; both buttons only dismiss it, and no navigation
								// happens.
								AlertDialog dialog = new AlertDialog(AddSecondCategoryActivity.this,R.style.myDialogTheme);
								dialog.setTitle("温馨提示");
								dialog.setMessage("您不具备发布的权限，如需发布请在客服中给我们留言，我们将尽快为您处理。");
								dialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick( DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								dialog.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick( DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								dialog.create();	
							}else {//其他情况则跳转到对应的界面
								clickTo(position);								
							}
						}
						
				}else if(centerTitle.getText().toString().trim().equals("项目合作")){
					
						//对用户权限进行条件筛选
						if(authority!=null&&!authority.equals("")){
							//权限为3时进行提示
							if(authority.equals("3") ){
								AlertDialog dialog = new AlertDialog(AddSecondCategoryActivity.this,R.style.myDialogTheme);
								dialog.setTitle("温馨提示");
								dialog.setMessage("您不具备发布的权限，如需发布请在客服中给我们留言，我们将尽快为您处理。");
								dialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick( DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								dialog.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick( DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								dialog.create();	
							}else {		
								clickTo(position);									
							}
							
						}
						
				}else{
					// Parents other than the two gated ones navigate with no authority check.
					clickTo(position);					
				}
			}
		});
	}
	/**
	 * Builds the AddTradeTypeActivity intent from the tapped row's catid and catname and passes
	 * the trimmed title as the parent name; if the row lacks either key, the JSONException is
	 * logged and nothing starts.
	 */
	private void clickTo(int position){
		
		try {
			Intent intent = new Intent(context,AddTradeTypeActivity.class);
			intent.putExtra("catid",datas.get(position).getInt("catid"));
			intent.putExtra("catname",datas.get(position).getString("catname"));
			intent.putExtra("title",centerTitle.getText().toString().trim());
			Log.i(tag, "centerTitle.getText().toString().trim() = "+centerTitle.getText().toString().trim());
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		// Clears the static MainActivity.isHint flag on every resume, as the first-level screen
		// does.
		MainActivity.isHint = false;
		// Paired with MobclickAgent.onPause below so Umeng can track the session.
		MobclickAgent.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
