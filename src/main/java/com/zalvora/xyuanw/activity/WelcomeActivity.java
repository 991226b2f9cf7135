/*
 * Shows a full-screen splash screen, then routes to the guide screen or the main screen. On data
 * setup it records whether a network is connected, creates the cache directory and starts an
 * asynchronous request for first-level categories. A successful response is saved to shared
 * preferences and used for ordering; any failure falls back to the last saved copy. If the
 * installed version is not newer than the stored one, a delayed handler message opens
 * MainActivity; otherwise the new version is stored and AppGuideActivity opens. Pressing back
 * cancels the pending launch.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.FileUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.VersionInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Delay in milliseconds before MainActivity is opened.
	 */
	private static long sleepTime = 1000;
	private static final int LAUNCHER_APP = 1;
	private RelativeLayout defaultPageRL;
	// 启动时网络是否连通 (MineFragment 据此决定是否显示登录状态); 未经欢迎页时按连通处理
	public static boolean pingResult = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		defaultPageRL=(RelativeLayout)findViewById(R.id.defaultPageRL);
	}

	@Override
	public void setLinstener() {

	}

	@Override
	public void initData() {
		android.net.NetworkInfo net = ((android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// This only checks that an active network is connected; no host is actually contacted.
		pingResult = net != null && net.isConnected();
		FileUtils.createDirectory(CommonData.STORAGE_CACHE_PATH);
		initBaseData();
		String oldversionName=SharedPreferencesUtils.getStringPreference(context, "version", "version_name", "");
		int oldVersionCode=SharedPreferencesUtils.getIntPreference(context, "version", "version_code", -1);
		String newVersionName=VersionInfoUtil.getAppVersionName(context);
		int newVersionCode=VersionInfoUtil.getAppVersinoCode(context);
		// The main screen opens if either the names match or the code has not grown. On a first
		// install the stored name is "" and the code is -1, so a build with code 3 goes to the
		// guide.
		if(TextUtils.equals(oldversionName, newVersionName) || (newVersionCode<=oldVersionCode)){
			mHandler.sendEmptyMessageDelayed(LAUNCHER_APP, sleepTime);
		}else{
			//重新安装第一次启动新版本应用
			SharedPreferencesUtils.saveStringPreference(context, "version", "version_name", newVersionName);
			// Saving before leaving means the guide only shows once per new version.
			SharedPreferencesUtils.saveIntPreference(context, "version", "version_code", newVersionCode);
			startActivity(new Intent(context,AppGuideActivity.class));
			finish();
		}	
	}
	/**
	 * The handler is created on the UI thread and uses its looper, so handleMessage runs there and
	 * can start activities.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LAUNCHER_APP:
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Dropping the queued message stops MainActivity from opening after the user has
			// already left the splash screen.
			mHandler.removeMessages(LAUNCHER_APP);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initBaseData() {
		// Maps each default module name to its index, so the array order sets the default category
		// order.
		for (int i = 0; i < CommonData.FIRST_MODULES_NAME_DEFAULT.length; i++) {
			CommonData.CategoryOrders.put(CommonData.FIRST_MODULES_NAME_DEFAULT[i], i);
		}
		getFirstCategoryData();

	}
	/**
	 * 获取一级分类数据
	 */
	private void getFirstCategoryData() {
		JSONObject params = new JSONObject();
		try {
			params.put("xx", "");
			RequestDataService rds = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
				}

				@Override
				public void onRequestServerEnd(Object result) {
					try {
						if (result != null) {
							JSONObject resultObj = new JSONObject(result.toString());
							// getInt throws if "result" is missing. The catch below then loads the
							// cached list.
							if (resultObj.getInt("result") == 1) {
								if (resultObj.has("list")) {
									String listJson = resultObj.getString("list");
									SharedPreferencesUtils.saveStringPreference(context,
											"sp_root_json",
											"json_first_category",
											listJson);
									// The list is saved before it is parsed, so a list that fails
									// to parse is still cached and reused on a later launch.
									CommonData.orderFirstCategory(DataUtils.jsonArrayToJSONList(listJson));	
								} else {
									loadFromSP();
								}
							} else {
								loadFromSP();
							}
						} else {
							loadFromSP();
						}
					} catch (Exception e) {
						e.printStackTrace();
						loadFromSP();
					}

				}
			});
			rds.setParams("http://203.0.113.10/xyuanw/app/first_category.php", false, 1);
			rds.execute(params);
		} catch (JSONException e1) {
			// If building the parameters fails, no request is sent and the cache is not read
			// either.
			e1.printStackTrace();
		}

	}
	/**
	 * 从sp加载一级分类数据
	 */
	private void loadFromSP() {
		String listJson = SharedPreferencesUtils.getStringPreference(
				context,
				"sp_root_json",
				"json_first_category",
				"");
		// With no cached list, the category order stays at the defaults from initBaseData.
		if (!TextUtils.isEmpty(listJson)) {
			CommonData.orderFirstCategory(DataUtils.jsonArrayToJSONList(listJson));
		}
	}	
	
}
